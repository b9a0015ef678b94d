/*
 * The services a controller needs from the Android side of its screen: permissions, push
 * notifications, turning picked media into cache files, opening PDFs and URLs, messages to the
 * user and navigation to other pages. Suspend members wait on I/O or on the user and are called
 * from the controller's coroutines. DonkeyBaseView hands every member to its activity, so a tab
 * and the screen holding it share one implementation.
 */
package app.quanonex.church.donkey

import android.graphics.Bitmap
import android.net.Uri
import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.LocalVideoFile
import app.quanonex.church.choosemedia.ChooseMediaParameters
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.fullscreenmediagallery.FullScreenMediaGalleryParameters
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.giving.history.GivingHistoryParameters
import app.quanonex.church.main.giving.information.GivingInformationParameters
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferParameters
import app.quanonex.church.main.giving.paymentMethods.select.SelectPaymentMethodParameters
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountParameters
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.Comment
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.Media
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionParameters
import app.quanonex.church.post.Post
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.post.detail.PostDetailParameters
import app.quanonex.church.user.detail.UserDetailParameters
import app.quanonex.church.webview.WebViewParameters
import java.io.File
import java.io.InputStream

/**
 * What every screen offers its controller: messages, permissions, media files and navigation.
 * DonkeyBaseActivity implements it.
 */
interface DonkeyView {
    suspend fun askPermission(permission: AndroidPermission): Boolean
    suspend fun askPermissionDownloadAndShowToast(title: String, url: String)
    fun cancelAllPushNotifications()
    fun cancelCommentPushNotification(post: Post, comment: Comment)
    fun cancelPushNotification(id: Int?)
    /**
     * Empties the cache folder of one upload kind, the same folders the localImagesToFiles,
     * localPdfsToFiles and localVideosToFiles calls below fill.
     */
    fun cleanMediaCache(cacheType: CacheType)
    fun cleanUserOrGroupPictureCache()
    fun hasPermission(permission: AndroidPermission): Boolean
    fun isMainPageActive(): Boolean
    fun isMainPageCreated(): Boolean
    suspend fun loadThumbnail(localPdf: LocalPdf): Bitmap
    /**
     * Writes each item into the cache folder of cacheType, and onCompressProgressUpdated reports
     * progress for each media item as it is compressed.
     */
    suspend fun localImagesToFiles(cacheType: CacheType, localImages: List<LocalImage>, onCompressProgressUpdated: (Media, Int) -> Unit): List<File>
    suspend fun localPdfsToFiles(cacheType: CacheType, localPdfs: List<LocalPdf>, onCompressProgressUpdated: (Media, Int) -> Unit): List<LocalPdfFile>
    suspend fun localVideosToFiles(cacheType: CacheType, localVideos: List<LocalVideo>, onCompressProgressUpdated: (Media, Int) -> Unit): List<LocalVideoFile>
    fun navigateToAppSettingsPage()
    fun navigateToAskOrEnablePushPermissionPage(parameters: AskOrEnablePushPermissionParameters? = null, transitionType: TransitionType? = null)
    fun navigateToChooseMediaPage(parameters: ChooseMediaParameters? = null)
    fun navigateToCreateGroupPage()
    fun navigateToCreateOrEditPostPage(parameters: CreateOrEditPostParameters)
    fun navigateToEnterTransactionAmountPage(parameters: EnterTransactionAmountParameters? = null, transitionType: TransitionType? = null)
    fun navigateToFullscreenMediaGalleryPage(parameters: FullScreenMediaGalleryParameters)
    fun navigateToGivingHistoryPage(parameters: GivingHistoryParameters? = null, transitionType: TransitionType? = null)
    fun navigateToGivingInformationPage(parameters: GivingInformationParameters? = null, transitionType: TransitionType? = null)
    fun navigateToGroupDetailPage(parameters: GroupDetailParameters? = null, transitionType: TransitionType? = null, intentFlagType: IntentFlagType? = null)
    fun navigateToMainPage(parameters: MainParameters? = null, transitionType: TransitionType? = null, intentFlagType: IntentFlagType? = null)
    fun navigateToMoneyTransferPage(parameters: MoneyTransferParameters, transitionType: TransitionType)
    fun navigateToPostDetailPage(parameters: PostDetailParameters, transitionType: TransitionType? = null)
    fun navigateToSearchPage(transitionType: TransitionType? = null)
    fun navigateToSelectPaymentMethodPage(parameters: SelectPaymentMethodParameters? = null, transitionType: TransitionType? = null)
    fun navigateToSelectPdfPage()
    fun navigateToShowPdfPage(localPdf: LocalPdf)
    fun navigateToUpdateAppPage(controllerPreparationHandler: (Any) -> Unit)
    fun navigateToUserDetailPage(parameters: UserDetailParameters, transitionType: TransitionType)
    fun navigateToUserProfilePage(transitionType: TransitionType? = null)
    fun navigateToWebPage(parameters: WebViewParameters, transitionType: TransitionType? = null)
    fun navigateToWelcomePage()
    /**
     * DonkeyController calls this for errors posted on the event bus while its view is in front
     * and for a failed photo conversion, passing only the message type and the exception.
     */
    fun notifyErrorOccurred(errorMessageType: ErrorMessageType?, exception: Exception? = null, messageButtonType: MessageButtonType? = null, callback: (() -> Unit)? = null)
    fun notifyInformationMessage(informationMessageType: InformationMessageType, parameters: Array<String> = emptyArray(), messageButtonType: MessageButtonType? = null, callback: (() -> Unit)? = null)
    /**
     * DonkeyController.onInternetConnectionChanged forwards here unless a subclass overrides it.
     */
    fun notifyInternetConnectionStateChanged(isConnected: Boolean)
    /**
     * Called by the session observer that every DonkeyController registers, when the session is
     * invalidated.
     */
    fun notifySessionInvalidated()
    fun openPdf(uri: Uri)
    fun openUrl(url: String)
    /**
     * DonkeyController runs this and photoToFile at the same time on the same localImage and
     * imageUri, so both must cope with running side by side.
     */
    suspend fun photoToThumbnailFile(localImage: LocalImage, imageUri: Uri): File
    /**
     * The result is nullable, so callers have to handle a remote PDF that yields no Uri.
     */
    fun pdfUri(remotePdf: RemotePdf): Uri?
    suspend fun photoToFile(localImage: LocalImage, imageUri: Uri): File
    suspend fun saveFile(inputStream: InputStream, key: String): Uri
}
