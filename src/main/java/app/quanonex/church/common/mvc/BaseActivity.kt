/*
 * Base screen. It builds its controller in onCreate, runs any preparation handler left for it, and
 * sends back presses to one method. It passes each lifecycle step to the observers returned by
 * viewLifecycleObservers. It also turns runtime permission requests into suspend calls, using
 * launchers registered when the activity is constructed and a single shared continuation. In
 * onCreate, saved state is restored before the subclass's onCreate() hook runs, and observers hear
 * onViewCreate after that hook.
 */
package app.quanonex.church.common.mvc

import android.Manifest
import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.android.PREPARATION_HANDLER_KEY
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.preparationHandlers
import app.quanonex.church.common.ui.transition.ActivityTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.common.ui.viewLifecycleObservers
import app.quanonex.church.model.AndroidPermission
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A screen. Before its onCreate() hook runs, the application builds the screen's controller, which
 * sets itself as the screen's data source and delegate and then follows the screen's lifecycle.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Continuation of the pending permission request. requestPermission sets it, and
     * onPermissionResult clears it; it holds only one request at a time.
     */
    private var permissionContinuation: Continuation<Boolean>? = null

    /* Registered during construction, as activity result launchers must be */
    private val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), callback(0))
    /**
     * Each launcher passes its result to a BaseActivityCallback built from this activity and its
     * own id, numbered 0 to 4 in declaration order.
     */
    private val readExternalStoragePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), callback(1))
    /**
     * Asks for several permissions at once, so its result is a map from permission to grant rather
     * than a single Boolean.
     */
    private val readMediaPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), callback(2))
    private val writeExternalStoragePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), callback(3))
    private val postNotificationsPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), callback(4))

    /**
     * The unchecked cast lets one callback class serve two kinds of launcher: the
     * single-permission ones with Boolean results and the multi-permission one with a map result.
     * O is inferred from each registerForActivityResult call.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <O> callback(id: Int) = BaseActivityCallback(this, id) as ActivityResultCallback<O>

    /** Called once the controller exists and has restored its state. */
    open fun onCreate() = Unit

    /**
     * Handles back for both the system back callback and the toolbar's navigation button,
     * finishing with the pop transition. Subclasses override this to intercept back.
     */
    open fun onBackButtonClicked() = finish(PopActivityTransition)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built directly after super.onCreate, so the controller already exists when the
        // preparation handler, the state restore and the onCreate() hook run.
        val controller = (application as Application).createController(this)
        // A handler stored in preparationHandlers under the key from the intent receives the new
        // controller. Removing it means it runs at most once; a missing key or a missing handler
        // is skipped.
        intent?.getStringExtra(PREPARATION_HANDLER_KEY)?.let { preparationHandlers.remove(it)?.invoke(controller) }
        // Tied to this activity's lifecycle, so system back presses reach onBackButtonClicked
        // while the screen is started.
        onBackPressedDispatcher.addCallback(this) { onBackButtonClicked() }
        // savedInstanceState is null on a first launch, so observers restore only when the screen
        // is recreated, and always before the hook sees them.
        savedInstanceState?.let { state -> viewLifecycleObservers(this).forEach { it.onViewRestore(BetterBundle(state)) } }
        // The subclass sets up its views here, after the controller has restored its state.
        onCreate()
        viewLifecycleObservers(this).forEach { it.onViewCreate() }
    }

    /**
     * Each lifecycle override below calls super first and then notifies every observer. The
     * observer list is fetched again for each event.
     */
    override fun onStart() {
        super.onStart()
        viewLifecycleObservers(this).forEach { it.onViewAppear() }
    }

    override fun onResume() {
        super.onResume()
        viewLifecycleObservers(this).forEach { it.onViewResume() }
    }

    override fun onPause() {
        super.onPause()
        viewLifecycleObservers(this).forEach { it.onViewPause() }
    }

    override fun onStop() {
        super.onStop()
        viewLifecycleObservers(this).forEach { it.onViewDisappear() }
    }

    /**
     * Observers write into the same bundle the system saves, wrapped in a BetterBundle, and it
     * comes back to them in onCreate's restore step.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewLifecycleObservers(this).forEach { it.onViewSave(BetterBundle(outState)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewLifecycleObservers(this).forEach { it.onViewDestroy() }
    }

    fun finish(transition: ActivityTransition) {
        // Activity's own finish: a screen whose finish() comes back here (AppUpdateViewImpl) would recurse.
        super.finish()
        // Applied directly after finishing, so the chosen transition replaces the default exit
        // animation.
        overridePendingTransition(transition)
    }

    /**
     * Finishes with the activity transition that the type maps to.
     */
    fun finish(transitionType: TransitionType) = finish(transitionType.activityTransition)

    /** Uses the layout's toolbar (R.id.toolbar) as the action bar, with a navigation icon that goes back. */
    fun initialiseToolbar(
        @DrawableRes navigationIconResourceId: Int,
        title: String? = null,
        navigationContentDescription: String? = null,
        @ColorInt navigationColor: Int? = null
    ) {
        // Call only after the content view holds a Toolbar with the id toolbar; otherwise the
        // toolbar calls below have no view to act on.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // A null title becomes an empty string, so the bar shows no title at all.
        supportActionBar?.title = title.orEmpty()
        toolbar.setNavigationIcon(navigationIconResourceId)
        navigationContentDescription?.let { toolbar.navigationContentDescription = it }
        // The tint applies to the icon set two lines above, so the icon must be set first.
        navigationColor?.let { toolbar.navigationIcon?.setTint(it) }
        // Uses the same path as the system back button.
        toolbar.setNavigationOnClickListener { onBackButtonClicked() }
    }

    /** Lets the system's download manager fetch the file into Downloads, and says so. */
    fun downloadAndShowToast(title: String, url: String) {
        // The saved file is named after the title exactly as it is given.
        getSystemService(DownloadManager::class.java).enqueue(
            DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title)
        )
        // The toast only reports that the download was queued; the system shows a notification
        // when it completes.
        Toast.makeText(this, getString(R.string.downloading, title), Toast.LENGTH_SHORT).show()
    }

    /**
     * True only when every platform permission the kind maps to is granted. A kind that maps to
     * none, such as WRITE_EXTERNAL_STORAGE on Android Q or later, counts as granted, because all()
     * on an empty array is true.
     */
    fun hasAndroidPermission(permission: AndroidPermission): Boolean =
        manifestPermissions(permission).all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

    /** Asks the user for the permission when it is not granted yet; true when granted. */
    suspend fun requestPermission(permission: AndroidPermission): Boolean {
        // Shows no prompt when the permission is already granted, which includes kinds that need
        // nothing on this Android version.
        if (hasAndroidPermission(permission)) return true
        // Suspends until onPermissionResult resumes the stored continuation with the user's
        // answer.
        return suspendCoroutine { continuation ->
            permissionContinuation = continuation
            when (permission) {
                AndroidPermission.CAMERA -> cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                AndroidPermission.READ_EXTERNAL_STORAGE -> readExternalStoragePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                // Passes the whole array: the images and video permissions on Android 13 or later,
                // or read external storage on older versions.
                AndroidPermission.READ_MEDIA -> readMediaPermissionLauncher.launch(manifestPermissions(permission))
                AndroidPermission.WRITE_EXTERNAL_STORAGE -> writeExternalStoragePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                AndroidPermission.POST_NOTIFICATIONS -> postNotificationsPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Maps the app's permission kind to the platform permissions needed on the running Android
     * version.
     */
    private fun manifestPermissions(permission: AndroidPermission): Array<String> = when (permission) {
        AndroidPermission.CAMERA -> arrayOf(Manifest.permission.CAMERA)
        AndroidPermission.READ_EXTERNAL_STORAGE -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        AndroidPermission.READ_MEDIA ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        AndroidPermission.WRITE_EXTERNAL_STORAGE ->
            // Writing to shared storage needs no permission from Android Q on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) emptyArray() else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The notification permission exists only from Android 13. On older versions the empty
        // array makes hasAndroidPermission true, so no prompt is shown.
        AndroidPermission.POST_NOTIFICATIONS ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else emptyArray()
    }

    /**
     * Clearing after resuming means a later result with no pending request does nothing.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        permissionContinuation?.resume(isGranted)
        permissionContinuation = null
    }

    /**
     * Static entry points that take the activity explicitly; each one passes a single Boolean to
     * onPermissionResult.
     */
    companion object {
        @JvmStatic fun onCameraPermissionResult(target: BaseActivity, isGranted: Boolean) = target.onPermissionResult(isGranted)
        @JvmStatic fun onReadExternalStoragePermissionResult(target: BaseActivity, isGranted: Boolean) = target.onPermissionResult(isGranted)
        /**
         * Counts as granted only if every requested permission was granted; for example, images
         * granted and video denied gives false.
         */
        @JvmStatic fun onReadMediaPermissionResult(target: BaseActivity, results: Map<String, Boolean>) = target.onPermissionResult(results.values.all { it })
        @JvmStatic fun onWriteExternalStoragePermissionResult(target: BaseActivity, isGranted: Boolean) = target.onPermissionResult(isGranted)
        @JvmStatic fun onPostNotificationsPermissionResult(target: BaseActivity, isGranted: Boolean) = target.onPermissionResult(isGranted)
    }
}
