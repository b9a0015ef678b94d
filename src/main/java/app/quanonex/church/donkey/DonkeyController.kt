/*
 * Base for controllers that live as long as their view. Construction registers it as the view's
 * lifecycle observer and as a session observer; resume and pause subscribe it to the event bus and
 * unsubscribe it, so a posted DonkeyError reaches onErrorOccurred only while the view is in front.
 * Destroying the view removes the session observer and cancels every coroutine. Work runs on the
 * main dispatcher under a SupervisorJob. Through the view it also turns a picked photo into a
 * full-size file and a thumbnail.
 */
package app.quanonex.church.donkey

import android.net.Uri
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.eventbus.registerSubscriberIfPossible
import app.quanonex.church.common.extension.eventbus.unRegisterSubscriberIfPossible
import app.quanonex.church.common.ui.ViewLifecycleObserver
import app.quanonex.church.common.ui.observe
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The base of the screens' controllers. It follows its view's lifecycle, runs its work in the
 * view's lifetime and, while the view is in front, shows the errors that repositories post.
 */
abstract class DonkeyController(
    view: DonkeyView,
    protected val sessionRepository: SessionRepository
) : CoroutineScope, ViewLifecycleObserver {

    class FullSizeAndThumbnailFiles(val fullSize: File, val thumbnail: File)

    private val donkeyView = view
    /**
     * With a SupervisorJob one failing launch does not cancel the others; cancel in onViewDestroy
     * stops them all.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    private val sessionObserver = object : SessionRepository.Observer {
        override fun onSessionInvalidated() = donkeyView.notifySessionInvalidated()
        // A null user is not passed on, so subclasses only ever get a signed-in user.
        override fun onSignedInUserUpdated(signedInUser: SignedInUser?) {
            signedInUser?.let { this@DonkeyController.onSignedInUserUpdated(it) }
        }
    }

    init {
        observe(view)
        sessionRepository.addObserver(sessionObserver)
    }

    open fun onApplicationEnteredForeground() = Unit
    open fun onInternetConnectionChanged(isConnected: Boolean) = donkeyView.notifyInternetConnectionStateChanged(isConnected)
    open fun onSignedInUserUpdated(user: SignedInUser) = Unit

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onErrorOccurred(error: DonkeyError) = donkeyView.notifyErrorOccurred(error.errorMessageType, error.exception)

    override fun onViewResume() = registerSubscriberIfPossible(this)
    override fun onViewPause() = unRegisterSubscriberIfPossible(this)

    override fun onViewDestroy() {
        sessionRepository.removeObserver(sessionObserver)
        // Once cancelled, the scope starts no new coroutines, so nothing launched after the view
        // is destroyed runs.
        cancel()
    }

    /** Compresses the cropped photo to a full-size file and a thumbnail, side by side. */
    suspend fun photoToFullSizeAndThumbnailFile(
        localImage: LocalImage,
        imageUri: Uri,
        block: suspend CoroutineScope.(FullSizeAndThumbnailFiles) -> Unit
    ) = coroutineScope {
        // Both files are made at the same time; if either fails, coroutineScope cancels the other
        // and rethrows, and block never runs.
        val fullSize = async { donkeyView.photoToFile(localImage, imageUri) }
        val thumbnail = async { donkeyView.photoToThumbnailFile(localImage, imageUri) }
        block(FullSizeAndThumbnailFiles(fullSize.await(), thumbnail.await()))
    }

    fun photoToFullSizeAndThumbnailFileAsync(
        localImage: LocalImage,
        imageUri: Uri,
        onFailure: () -> Unit,
        onSuccess: suspend (FullSizeAndThumbnailFiles) -> Unit
    ) = launchWithSupervisorScope {
        // Any exception, from compression or from onSuccess itself, calls onFailure and then shows
        // the error directly, even while no event bus subscription is active.
        try {
            photoToFullSizeAndThumbnailFile(localImage, imageUri) { onSuccess(it) }
        } catch (e: Exception) {
            onFailure()
            onErrorOccurred(DonkeyError(e))
        }
    }
}
