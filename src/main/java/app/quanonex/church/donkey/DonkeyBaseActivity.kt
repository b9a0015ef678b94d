/*
 * Base activity that gives every screen one shared implementation of DonkeyView, covering
 * navigation, media preparation, notifications and messages. Navigation methods serialize their
 * parameter objects to JSON with moshi and hand them to the startActivity helpers, along with a
 * transition type. Picked or taken media is turned into files in per-purpose cache directories:
 * images are recompressed, while PDFs and videos are copied and given a generated thumbnail file.
 * Errors, information and connectivity changes are shown through lazily built snackbars on the UI
 * thread. Downloaded PDFs are stored through MediaStore Downloads on Android Q and later, and
 * through an app-specific Downloads folder plus DownloadManager on older releases.
 */
package app.quanonex.church.donkey

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.MotionEvent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.LocalVideoFile
import app.quanonex.church.appupdate.AppUpdateViewImpl
import app.quanonex.church.choosemedia.ChooseMediaParameters
import app.quanonex.church.choosemedia.ChooseMediaViewImpl
import app.quanonex.church.choosemedia.getChooseMediaLauncher
import app.quanonex.church.common.extension.android.ChoosePdfIntent
import app.quanonex.church.common.extension.android.OpenAppSettingsIntent
import app.quanonex.church.common.extension.android.OpenBrowserIntent
import app.quanonex.church.common.extension.android.ShowPdfIntent
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.contentView
import app.quanonex.church.common.extension.android.dimen
import app.quanonex.church.common.extension.android.downloadManager
import app.quanonex.church.common.extension.android.findFile
import app.quanonex.church.common.extension.android.descendants
import app.quanonex.church.common.extension.android.graphics.thumbnailForPdf
import app.quanonex.church.common.extension.android.hideKeyboard
import app.quanonex.church.common.extension.android.notificationManager
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.graphics.getBitmap
import app.quanonex.church.common.extension.graphics.toFile
import app.quanonex.church.common.extension.java.io.copyToDirectory
import app.quanonex.church.common.extension.java.io.createFileIfNotExists
import app.quanonex.church.common.extension.java.io.getMimeType
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.extension.material.setFont
import app.quanonex.church.common.extension.material.setIsAllCaps
import app.quanonex.church.common.extension.material.setMaxlines
import app.quanonex.church.common.extension.material.setTintColor
import app.quanonex.church.common.extension.os.isAndroidNougatOrLater
import app.quanonex.church.common.mvc.BaseActivity
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.common.ui.transition.NoActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.fullscreenmediagallery.FullScreenMediaGalleryParameters
import app.quanonex.church.fullscreenmediagallery.FullscreenMediaGalleryViewImpl
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.group.detail.GroupDetailViewImpl
import app.quanonex.church.group.edit.CreateOrEditGroupViewImpl
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.main.giving.history.GivingHistoryActivity
import app.quanonex.church.main.giving.history.GivingHistoryParameters
import app.quanonex.church.main.giving.information.GivingInformationParameters
import app.quanonex.church.main.giving.information.GivingInformationViewImpl
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferParameters
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferViewImpl
import app.quanonex.church.main.giving.paymentMethods.select.SelectPaymentMethodActivity
import app.quanonex.church.main.giving.paymentMethods.select.SelectPaymentMethodParameters
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountActivity
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountParameters
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.Comment
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.Media
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.compressFormat
import app.quanonex.church.model.notificationId
import app.quanonex.church.model.Position
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionActivity
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionParameters
import app.quanonex.church.post.Post
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.post.creatoredit.CreateOrEditPostViewImpl
import app.quanonex.church.post.detail.PostDetailParameters
import app.quanonex.church.post.detail.PostDetailViewImpl
import app.quanonex.church.post.notificationId
import app.quanonex.church.search.SearchActivity
import app.quanonex.church.user.detail.UserDetailParameters
import app.quanonex.church.user.detail.UserDetailViewImpl
import app.quanonex.church.user.profile.UserProfileActivity
import app.quanonex.church.webview.WebViewImpl
import app.quanonex.church.webview.WebViewParameters
import app.quanonex.church.welcome.WelcomeViewImpl
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Subclasses can point snackbars elsewhere through snackBarAnchor and snackBarContainer. They
 * receive picked media by overriding the open on… hooks, which do nothing by default.
 */
@SuppressLint("Registered")
abstract class DonkeyBaseActivity : BaseActivity(), DonkeyView {
    /**
     * Dismissed in onDestroy, so a session dialog that is still showing does not outlive its
     * activity's window.
     */
    internal var sessionInvalidatedDialog: Dialog? = null

    /** Where on the screen the last touch went down, for lists anchored at the touch. */
    var lastTouchDownPosition = Position(0f, 0f)
        /**
         * Only dispatchTouchEvent writes this value; it stays at (0, 0) until the first touch.
         */
        private set

    /**
     * Records raw screen coordinates only for ACTION_DOWN, the first finger. Further fingers
     * arrive as ACTION_POINTER_DOWN and are ignored. The event always continues to super, so
     * normal dispatch is unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) lastTouchDownPosition = Position(event.rawX, event.rawY)
        return super.dispatchTouchEvent(event)
    }
    /**
     * Null means snackbars get no anchor view. The value is read only when each lazy snackbar is
     * first built, so changing it afterwards has no effect on that snackbar.
     */
    open val snackBarAnchor: View? = null

    open val snackBarContainer: View
        get() = contentView

    /**
     * This snackbar never times out (indefinite). notifyInternetConnectionStateChanged shows it on
     * disconnect and dismisses it on reconnect. Being lazy, it is built on first use, after the
     * content view exists.
     */
    internal val internetConnectionSnackbar: Snackbar by lazy {
        createSnackbar(
            message = getString(R.string.no_internet_connection),
            backgroundTintColor = R.color.primary,
            tintColor = R.color.white940,
            duration = BaseTransientBottomBar.LENGTH_INDEFINITE
        )
    }

    /**
     * One instance is reused with an empty placeholder text. showErrorMessageIfPossible sets the
     * text before each show, so a new message replaces the one on screen instead of stacking.
     */
    private val errorSnackbar: Snackbar by lazy {
        createSnackbar(
            message = "",
            backgroundTintColor = R.color.alert,
            tintColor = R.color.gray40,
            duration = BaseTransientBottomBar.LENGTH_LONG
        )
    }

    /**
     * Snackbar accepts a custom duration in milliseconds, so informative messages stay visible for
     * 4 seconds.
     */
    private val informativeSnackbar: Snackbar by lazy {
        createSnackbar(
            message = "",
            backgroundTintColor = R.color.gray94,
            tintColor = R.color.gray40,
            duration = 4000
        )
    }

    /**
     * Holds both the full-size and the thumbnail user or group photos, told apart by their name
     * prefixes. The directory is created on first access and emptied by
     * cleanUserOrGroupPictureCache.
     */
    val userOrGroupPictureCacheDir: File by lazy {
        val cacheDirectory = File(cacheDir, "user_or_group_pictures")
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir()
        }
        cacheDirectory
    }

    /**
     * This directory and the next two are chosen by cacheDir(CacheType) and emptied per type by
     * cleanMediaCache.
     */
    private val postMediaCacheDir: File by lazy {
        cacheDir.createFileIfNotExists("post_media")
    }

    private val fundraiserMediaCacheDir: File by lazy {
        cacheDir.createFileIfNotExists("fundraiser_media")
    }

    private val eventMediaCacheDir: File by lazy {
        cacheDir.createFileIfNotExists("event_media")
    }

    /**
     * Default no-op callbacks; each screen overrides only the results it consumes.
     */
    open fun onPhotoTaken(localImage: LocalImage) = Unit
    open fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImage: Uri) = Unit
    open fun onPicturesSelected(localImages: List<LocalImage>) = Unit
    open fun onPicturesOrVideosSelected(localImagesOrVideos: List<LocalImageOrVideo>) = Unit
    open fun onPdfSelected(localPdf: LocalPdf) = Unit
    open fun onVideosSelected(localVideos: List<LocalVideo>) = Unit

    /**
     * Registered while the activity is being constructed, which the Activity Result API requires
     * before the activity starts. A cancelled pick, or a result without a URI, is ignored.
     * Otherwise the PDF is read on the IO dispatcher and then passed to onPdfSelected.
     */
    private val selectPdfLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.data?.let { uri ->
                launchWithSupervisorScope {
                    onPdfSelected(getLocalPdf(uri))
                }
            }
        }
    }

    /**
     * The first callback receives a multi-selection of images or videos; the second receives a
     * single image together with its cropped URI.
     */
    private val chooseMediaLauncher = getChooseMediaLauncher(
        { imagesOrVideos -> onPicturesOrVideosSelected(imagesOrVideos) },
        { localImage, croppedImage -> onPictureSelectedAndCropped(localImage, croppedImage) }
    )

    /* Internal functions */
    @SuppressLint("ShowToast")
    private fun createSnackbar(
        message: String,
        @ColorRes backgroundTintColor: Int,
        @ColorRes tintColor: Int,
        duration: Int
    ): Snackbar {
        // Builds every snackbar on snackBarContainer with shared styling: tinted background,
        // tinted text, no all-caps, the brand font, and at most 4 lines of text.
        val snackbar = Snackbar.make(snackBarContainer, message, duration)
        // Passing a null anchor leaves the snackbar in its default position at the bottom.
        snackbar.setAnchorView(snackBarAnchor)
        snackbar.view.backgroundTintList = ColorStateList.valueOf(color(backgroundTintColor))
        return snackbar
            .setTintColor(tintColor)
            .setIsAllCaps(false)
            .setFont(R.font.brandon_grotesque)
            .setMaxlines(4)
    }

    /**
     * Pre-Q storage path. It uses the first app-specific external Downloads directory, falling
     * back to getExternalFilesDir. The entry is registered with DownloadManager as a completed
     * download before saveFile copies any bytes, so the recorded length is what the file holds at
     * this moment.
     */
    private fun fileUriLegacyAndNotifyDownloadManager(fileName: String): Uri {
        @Suppress("DEPRECATION") val downloadsDirectory = getExternalFilesDirs(
            Environment.DIRECTORY_DOWNLOADS
        )
            .firstOrNull()
            ?: getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        val file = File(downloadsDirectory, fileName)
        // Arguments in order: title, description, media-scannable, MIME type, path, length, and
        // show a notification. The file name serves as both title and description.
        downloadManager.addCompletedDownload(
            file.name,
            file.name,
            true,
            file.getMimeType(),
            file.absolutePath,
            file.length(),
            true
        )

        // The authority comes from R.string.file_provider and must match the provider declared in
        // the manifest, or getUriForFile throws.
        return FileProvider.getUriForFile(this, getString(R.string.file_provider), file)
    }

    /**
     * Reading PDF details from the content resolver can block, so it runs on the IO dispatcher.
     */
    private suspend fun getLocalPdf(uri: Uri): LocalPdf = withContext(Dispatchers.IO) { LocalPdf.from(this@DonkeyBaseActivity, uri) }

    /**
     * Writes the bitmap to cacheDir/fileName and then compresses it into the same path, replacing
     * the raw file. For example, "a.png" ends up as one compressed cacheDir/a.png. The library's
     * default constraint is applied with the requested format.
     */
    private suspend fun compressImage(
        cacheDir: File,
        bitmap: Bitmap,
        fileName: String,
        compressFormat: Bitmap.CompressFormat
    ): File {
        return Compressor.compress(this, bitmap.toFile(cacheDir, fileName, compressFormat)) {
            default(format = compressFormat)
            destination(File(cacheDir, fileName))
        }
    }

    private suspend fun compressImage(
        cacheDir: File,
        imageUri: Uri,
        fileName: String,
        compressFormat: Bitmap.CompressFormat
    ): File {
        return Compressor.compress(this, imageUri.toFile()) {
            default(format = compressFormat)
            destination(File(cacheDir, fileName))
        }
    }

    /**
     * Copies the video into the cache directory unchanged, under its own name; no re-encoding
     * happens. Progress jumps from 1 straight to 100. The callback runs on the IO dispatcher
     * thread, not the main thread.
     */
    private suspend fun compressVideo(
        cacheDir: File,
        localVideo: LocalVideo,
        onProgressUpdated: (Int) -> Unit
    ): File = withContext(Dispatchers.IO) {
        onProgressUpdated(1)
        // openInputStream returns null when the provider cannot open the URI; that case is raised
        // as FileNotFoundException.
        val stream = contentResolver.openInputStream(localVideo.uri) ?: throw FileNotFoundException()
        val videoFile: File = stream.use { it.copyToDirectory(cacheDir, localVideo.name) }
        onProgressUpdated(100)
        videoFile
    }

    /* Functions */
    override suspend fun askPermission(permission: AndroidPermission): Boolean {
        // Returns requestPermission's result, with the request made on the main dispatcher.
        return withContext(Dispatchers.Main) {
            requestPermission(permission)
        }
    }

    override suspend fun askPermissionDownloadAndShowToast(
        title: String,
        url: String
    ) {
        // If permission is granted, the download starts. If it is denied, the user sees the
        // storage-denied information message, which takes no format parameters.
        val permissionGranted = requestPermission(AndroidPermission.WRITE_EXTERNAL_STORAGE)
        if (permissionGranted) {
            this.downloadAndShowToast(title, url)
        } else {
            this.notifyInformationMessage(
                InformationMessageType.ANDROID_STORAGE_PERMISSION_DENIED,
                emptyArray()
            )
        }
    }

    override fun cancelAllPushNotifications() {
        notificationManager.cancelAll()
    }

    /**
     * The comment's own notification is always cancelled; the post's notification is cancelled as
     * well only on Nougat and later.
     */
    override fun cancelCommentPushNotification(post: Post, comment: Comment) {
        notificationManager.cancel(comment.notificationId)
        if (isAndroidNougatOrLater()) {
            notificationManager.cancel(post.notificationId)
        }
    }

    override fun cancelPushNotification(id: Int?) {
        // A null id is a no-op.
        id?.let { notificationId -> notificationManager.cancel(notificationId) }
    }

    override fun cleanMediaCache(cacheType: CacheType) {
        // list() returns null when the directory is missing or unreadable, and then nothing
        // happens. Only direct children are deleted, and failed deletes are ignored.
        cacheDir(cacheType).list()?.forEach { File(cacheDir(cacheType), it).delete() }
    }

    override fun cleanUserOrGroupPictureCache() {
        userOrGroupPictureCacheDir.list()?.forEach {
            File(userOrGroupPictureCacheDir, it).delete()
        }
    }

    /**
     * Unlike the Uri overload, this one keeps the caller's file name unchanged, with no fullSize_
     * prefix.
     */
    suspend fun photoToFile(localImage: LocalImage, bitmap: Bitmap, fileName: String): File {
        return compressImage(
            cacheDir = userOrGroupPictureCacheDir,
            bitmap = bitmap,
            fileName = fileName,
            compressFormat = localImage.compressFormat
        )
    }

    /**
     * The when is used as an expression, so it must be exhaustive. A new CacheType value will not
     * compile until it gets a directory here.
     */
    private fun cacheDir(cacheType: CacheType): File {
        return when (cacheType) {
            CacheType.POST_MEDIA -> postMediaCacheDir
            CacheType.FUNDRAISER_MEDIA -> fundraiserMediaCacheDir
            CacheType.EVENT_MEDIA -> eventMediaCacheDir
        }
    }

    /**
     * Walks every view under the content view and keeps those implementing DonkeyBaseView.
     */
    private fun getDonkeyBaseViews(): List<DonkeyBaseView> {
        return contentView.descendants.filterIsInstance<DonkeyBaseView>()
    }

    /**
     * A null result means MediaStore refused the insert; saveFile turns that into
     * FileNotFoundException.
     */
    private fun insertFile(fileName: String): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            // saveFile stores PDFs only; the collection takes no file without a type it knows.
            contentValues.put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
            contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            fileUriLegacyAndNotifyDownloadManager(fileName)
        }
    }

    override fun hasPermission(permission: AndroidPermission): Boolean {
        return hasAndroidPermission(permission)
    }

    /**
     * Example: "img.jpg" becomes "fullSize_img.jpg", while the thumbnail becomes
     * "thumbnail_img.jpg", so both can live in the same directory.
     */
    private fun fileNameForFullSizePhoto(localImage: LocalImage): String {
        return "fullSize_${localImage.name}"
    }

    private fun fileNameForThumbnailPhoto(localImage: LocalImage): String {
        return "thumbnail_${localImage.name}"
    }

    /**
     * Pre-Q lookup of a previously saved download by name. It returns a FileProvider content URI
     * when the file exists, and null otherwise.
     */
    private fun fileUriLegacyIfFound(fileName: String): Uri? {
        @Suppress("DEPRECATION") val file = File(
            getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS
            ), fileName
        )
        if (file.exists()) {
            return FileProvider.getUriForFile(this, getString(R.string.file_provider), file)
        } else {
            return null
        }
    }

    override fun isMainPageActive(): Boolean {
        // Relies on the process Application being the app's own Application class; the cast throws
        // otherwise.
        return (application as Application).isMainActivityActive()
    }

    override fun isMainPageCreated(): Boolean {
        return (application as Application).isMainActivityCreated()
    }

    override suspend fun loadThumbnail(localPdf: LocalPdf): Bitmap {
        return thumbnailForPdf(localPdf.uri)
    }

    /**
     * Images are processed one after another, and the output keeps the input order. Each image
     * reports progress 1 before decoding and 100 after compression. Files are named after
     * localImage.name, so two images with the same name in one cache type overwrite each other.
     */
    override suspend fun localImagesToFiles(
        cacheType: CacheType,
        localImages: List<LocalImage>,
        onCompressProgressUpdated: (Media, Int) -> Unit
    ): List<File> = localImages.map { localImage ->
        onCompressProgressUpdated(localImage, 1)
        val cacheDir = cacheDir(cacheType)
        // Decodes the full-size image into memory before compression.
        val photo = contentResolver.getBitmap(localImage.uri)
        val photoFile = compressImage(
            cacheDir = cacheDir,
            bitmap = photo,
            fileName = localImage.name,
            compressFormat = localImage.compressFormat
        )
        onCompressProgressUpdated(localImage, 100)
        photoFile
    }

    /**
     * Copies each PDF into the cache and writes its thumbnail next to it as PNG. localPdf.bitmap
     * must already be set, or the !! throws. A null input stream becomes FileNotFoundException.
     */
    @Throws(IOException::class)
    override suspend fun localPdfsToFiles(
        cacheType: CacheType,
        localPdfs: List<LocalPdf>,
        onCompressProgressUpdated: (Media, Int) -> Unit
    ): List<LocalPdfFile> = localPdfs.map { localPdf ->
        onCompressProgressUpdated(localPdf, 1)
        val cacheDir = cacheDir(cacheType)

        val stream = contentResolver.openInputStream(localPdf.uri) ?: throw FileNotFoundException()

        val file: File = stream.use { it.copyToDirectory(cacheDir, localPdf.name) }
        val bitmap: Bitmap = localPdf.bitmap!!
        // Example: a copied "doc.pdf" gives the thumbnail name "doc.png".
        val fileName: String = file.nameWithoutExtension + ".png"
        val thumbnail: File = compressImage(
            cacheDir = cacheDir,
            bitmap = bitmap,
            fileName = fileName,
            compressFormat = Bitmap.CompressFormat.PNG
        )
        // use above has closed the stream already, also when copying threw; closing it again
        // does nothing.
        stream.close()

        onCompressProgressUpdated(localPdf, 100)

        return@map LocalPdfFile(
            file = file,
            thumbnailFile = thumbnail
        )
    }

    /**
     * Per video: a plain copy whose progress is forwarded per item, then a JPEG thumbnail named
     * after the copy. Example: "clip.mp4" produces "clip.jpeg". No progress is reported for the
     * thumbnail step.
     */
    override suspend fun localVideosToFiles(
        cacheType: CacheType,
        localVideos: List<LocalVideo>,
        onCompressProgressUpdated: (Media, Int) -> Unit
    ): List<LocalVideoFile> = localVideos.map { localVideo ->
        val cacheDir = cacheDir(cacheType)

        val videoFile: File = compressVideo(
            cacheDir = cacheDir,
            localVideo = localVideo,
            onProgressUpdated = { progress ->
                onCompressProgressUpdated(localVideo, progress)
            }
        )

        // The thumbnail image is loaded with Glide through the application context rather than
        // this activity.
        val photo: Bitmap = with(applicationContext) {
            Glide.with(this).loadImage(localVideo.uri)
        }
        val fileName: String = videoFile.nameWithoutExtension + ".jpeg"
        val thumbnail: File = compressImage(
            cacheDir = cacheDir,
            bitmap = photo,
            fileName = fileName,
            compressFormat = Bitmap.CompressFormat.JPEG
        )

        return@map LocalVideoFile(
            file = videoFile,
            thumbnailFile = thumbnail
        )
    }

    override fun navigateToAppSettingsPage() {
        startActivity(
            OpenAppSettingsIntent(this)
        )
    }

    override fun navigateToAskOrEnablePushPermissionPage(
        parameters: AskOrEnablePushPermissionParameters?,
        transitionType: TransitionType?
    ) {
        // When there are no parameters, an empty string is passed in place of JSON; the other
        // nullable-parameter navigations below follow the same pattern.
        startActivity(
            AskOrEnablePushPermissionActivity::class,
            if (parameters == null) "" else moshi.adapter(AskOrEnablePushPermissionParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    /**
     * Launched through chooseMediaLauncher so that results come back to the hook methods. Here
     * null parameters are passed as null rather than as an empty string.
     */
    override fun navigateToChooseMediaPage(parameters: ChooseMediaParameters?) {
        chooseMediaLauncher.launch(
            Intent(this, ChooseMediaViewImpl::class.java).putParameters(
                parameters?.let { moshi.adapter(ChooseMediaParameters::class.java).toJson(it) }
            )
        )
        // The modal transition is applied right after launch so it animates this switch.
        overridePendingTransition(ModalPushActivityTransition)
    }

    override fun navigateToCreateGroupPage() {
        startActivity(
            CreateOrEditGroupViewImpl::class,
            transitionType = TransitionType.MODAL_PUSH
        )
    }

    override fun navigateToCreateOrEditPostPage(parameters: CreateOrEditPostParameters) {
        startActivity(
            CreateOrEditPostViewImpl::class,
            moshi.adapter(CreateOrEditPostParameters::class.java).toJson(parameters),
            TransitionType.MODAL_PUSH
        )
    }

    override fun navigateToEnterTransactionAmountPage(
        parameters: EnterTransactionAmountParameters?,
        transitionType: TransitionType?
    ) {
        startActivity(
            EnterTransactionAmountActivity::class,
            if (parameters == null) "" else moshi.adapter(EnterTransactionAmountParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToFullscreenMediaGalleryPage(
        parameters: FullScreenMediaGalleryParameters
    ) {
        startActivity(
            FullscreenMediaGalleryViewImpl::class,
            moshi.adapter(FullScreenMediaGalleryParameters::class.java).toJson(parameters),
            TransitionType.FADE
        )
    }

    override fun navigateToGivingHistoryPage(
        parameters: GivingHistoryParameters?,
        transitionType: TransitionType?
    ) {
        startActivity(
            GivingHistoryActivity::class,
            if (parameters == null) "" else moshi.adapter(GivingHistoryParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToGivingInformationPage(
        parameters: GivingInformationParameters?,
        transitionType: TransitionType?
    ) {
        startActivity(
            GivingInformationViewImpl::class,
            if (parameters == null) "" else moshi.adapter(GivingInformationParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToGroupDetailPage(
        parameters: GroupDetailParameters?,
        transitionType: TransitionType?,
        intentFlagType: IntentFlagType?
    ) {
        // The keyboard is hidden before leaving, so it does not stay open over the next page; the
        // same is done in the other navigations that call hideKeyboard.
        hideKeyboard()
        startActivity(
            GroupDetailViewImpl::class,
            if (parameters == null) "" else moshi.adapter(GroupDetailParameters::class.java).toJson(parameters),
            transitionType,
            intentFlagType
        )
    }

    override fun navigateToMainPage(
        parameters: MainParameters?,
        transitionType: TransitionType?,
        intentFlagType: IntentFlagType?
    ) {
        hideKeyboard()
        startActivity(
            MainViewImpl::class,
            if (parameters == null) "" else moshi.adapter(MainParameters::class.java).toJson(parameters),
            transitionType,
            intentFlagType
        )
    }

    override fun navigateToMoneyTransferPage(
        parameters: MoneyTransferParameters,
        transitionType: TransitionType
    ) {
        startActivity(
            MoneyTransferViewImpl::class,
            moshi.adapter(MoneyTransferParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToPostDetailPage(parameters: PostDetailParameters, transitionType: TransitionType?) {
        hideKeyboard()
        startActivity(
            PostDetailViewImpl::class,
            moshi.adapter(PostDetailParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    /**
     * When no transition is given, the modal push is used.
     */
    override fun navigateToSearchPage(transitionType: TransitionType?) {
        startActivity(
            SearchActivity::class,
            transitionType = transitionType ?: TransitionType.MODAL_PUSH
        )
    }

    override fun navigateToSelectPaymentMethodPage(
        parameters: SelectPaymentMethodParameters?,
        transitionType: TransitionType?
    ) {
        startActivity(
            SelectPaymentMethodActivity::class,
            if (parameters == null) "" else moshi.adapter(SelectPaymentMethodParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToSelectPdfPage() {
        // A chooser titled "PDF" is used so the user can pick which app supplies the file.
        selectPdfLauncher.launch(Intent.createChooser(ChoosePdfIntent(), "PDF"))
    }

    override fun navigateToShowPdfPage(localPdf: LocalPdf) {
        // When no app can show the PDF, an informative message is shown instead of crashing.
        startActivityIfPossible(
            ShowPdfIntent(localPdf.uri),
            getString(R.string.error_show_pdf)
        )
    }

    override fun navigateToUpdateAppPage(controllerPreparationHandler: (Any) -> Unit) {
        // Passes a handler rather than JSON, using the startActivity overload that takes a
        // preparation handler.
        startActivity(
            AppUpdateViewImpl::class,
            controllerPreparationHandler,
            NoActivityTransition
        )
    }

    override fun navigateToUserDetailPage(parameters: UserDetailParameters, transitionType: TransitionType) {
        hideKeyboard()
        startActivity(
            UserDetailViewImpl::class,
            moshi.adapter(UserDetailParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToUserProfilePage(transitionType: TransitionType?) {
        hideKeyboard()
        startActivity(
            UserProfileActivity::class,
            transitionType = transitionType ?: TransitionType.MODAL_PUSH
        )
    }

    override fun navigateToWebPage(parameters: WebViewParameters, transitionType: TransitionType?) {
        startActivity(
            WebViewImpl::class,
            moshi.adapter(WebViewParameters::class.java).toJson(parameters),
            transitionType
        )
    }

    override fun navigateToWelcomePage() {
        // Clearing the task and starting a new one makes the welcome page the only activity, so
        // back does not return to earlier screens.
        startActivity(
            WelcomeViewImpl::class,
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
            NoActivityTransition
        )
    }

    override fun notifyErrorOccurred(
        errorMessageType: ErrorMessageType?,
        exception: Exception?,
        messageButtonType: MessageButtonType?,
        callback: (() -> Unit)?
    ) {
        // A null exception is replaced with a bare Exception, so the action always receives one;
        // the action runs on the UI thread.
        onUiThread {
            NotifyErrorOccurredAction(exception ?: Exception(), this, errorMessageType, messageButtonType, callback)()
        }
    }

    override fun notifyInformationMessage(
        informationMessageType: InformationMessageType,
        parameters: Array<String>,
        messageButtonType: MessageButtonType?,
        callback: (() -> Unit)?
    ) {
        onUiThread {
            NotifyInformationMessageAction(informationMessageType, this, parameters, messageButtonType, callback)()
        }
    }

    override fun notifyInternetConnectionStateChanged(isConnected: Boolean) {
        // Both cases use the same lazy snackbar instance, so dismiss affects the snackbar shown
        // earlier.
        onUiThread {
            if (isConnected) {
                internetConnectionSnackbar.dismiss()
            } else {
                internetConnectionSnackbar.show()
            }
        }
    }

    override fun notifySessionInvalidated() {
        // The action object itself is passed to run on the UI thread.
        onUiThread(NotifySessionInvalidatedAction(this))
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy; the dialog is dismissed if it was created.
        sessionInvalidatedDialog?.dismiss()
    }

    /**
     * Catches any exception, not only ActivityNotFoundException, and reports it through
     * notifyErrorOccurred without an error message type.
     */
    override fun openPdf(uri: Uri) {
        try {
            startActivity(ShowPdfIntent(uri))
        } catch (ex: Exception) {
            this.notifyErrorOccurred(null, ex)
        }
    }

    override fun openUrl(url: String) {
        startActivityIfPossible(
            OpenBrowserIntent(
                url = url
            ),
            getString(R.string.error_open_url)
        )
    }

    /**
     * Center-crops the decoded file to a square whose side is the half-column width, then
     * compresses it with the thumbnail_ name. If decodeFile cannot decode the file it returns
     * null, extractThumbnail then returns null, and the !! throws.
     */
    override suspend fun photoToThumbnailFile(localImage: LocalImage, imageUri: Uri): File {
        val width = dimen(R.dimen.half_dashboard_item_column_width)
        val thumbnailFullSize = ThumbnailUtils.extractThumbnail(
            BitmapFactory.decodeFile(imageUri.toFile().path), width, width
        )
        val compressedFile: File = compressImage(
            cacheDir = userOrGroupPictureCacheDir,
            bitmap = thumbnailFullSize!!,
            fileName = fileNameForThumbnailPhoto(localImage),
            compressFormat = localImage.compressFormat
        )
        return compressedFile
    }

    /**
     * remotePdf.key is the same name saveFile uses for the stored file, so a PDF saved earlier can
     * be found again by its key.
     */
    override fun pdfUri(remotePdf: RemotePdf): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentResolver.findFile(MediaStore.Downloads.EXTERNAL_CONTENT_URI, remotePdf.key)
        } else {
            fileUriLegacyIfFound(remotePdf.key)
        }
    }

    /**
     * Stored in the user or group picture directory under the fullSize_ name.
     */
    override suspend fun photoToFile(localImage: LocalImage, imageUri: Uri): File {
        return compressImage(
            cacheDir = userOrGroupPictureCacheDir,
            imageUri = imageUri,
            fileName = fileNameForFullSizePhoto(localImage),
            compressFormat = localImage.compressFormat
        )
    }

    /**
     * Creates the destination through insertFile, then copies the stream on the IO dispatcher. The
     * output stream is closed here, but inputStream stays owned by the caller. If openOutputStream
     * returns null, no bytes are written and the URI is still returned.
     */
    override suspend fun saveFile(inputStream: InputStream, key: String): Uri {
        return withContext(Dispatchers.IO) {
            val uri = insertFile(key) ?: throw FileNotFoundException(key)
            contentResolver.openOutputStream(uri)?.use { outputStream -> inputStream.copyTo(outputStream) }
            uri
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun showErrorMessageIfPossible(
        message: String,
        messageButtonType: MessageButtonType? = null,
        callback: (() -> Unit)? = null
    ) {
        // The text is set and the snackbar shown on the UI thread, on the shared error snackbar.
        onUiThread {
            errorSnackbar.setText(message)
            errorSnackbar.show()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun showInformativeMessageIfPossible(
        message: String,
        messageButtonType: MessageButtonType? = null,
        callback: (() -> Unit)? = null) {
        // The shared informative snackbar shows each new text for 4 seconds.
        onUiThread {
            informativeSnackbar.setText(message)
            informativeSnackbar.show()
        }
    }

    /**
     * Only ActivityNotFoundException is turned into the informative message; any other exception
     * from startActivity reaches the caller.
     */
    fun startActivityIfPossible(intent: Intent, messageIfFailedToOpenIntent: String) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return showInformativeMessageIfPossible(message = messageIfFailedToOpenIntent)
        }
    }
}
