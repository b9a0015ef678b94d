/*
 * The contract for the post composer screen. The view reads all the state it draws through
 * DataSource and reports user actions through Delegate. The other side drives the view through
 * updateUI, notifyDataChanged and the navigation methods, and the starting values arrive in
 * CreateOrEditPostParameters. Delegate's default methods forward the view's own action names onto
 * the core ones, so an implementer writes only the core set. notifyDataChanged can be called from
 * any thread and always ends in an animated updateUI on the main thread.
 */
package app.quanonex.church.post.creatoredit

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.linkpreview.LinkPreviewState
import app.quanonex.church.main.giving.selectaction.GivingAction
import app.quanonex.church.model.Church
import app.quanonex.church.model.Group
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.donkey.MessageButtonType
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.SharedGroup

interface CreateOrEditPostView : DonkeyView {

    interface DataSource {
        fun canFinish(): Boolean
        fun canSelectGivingAction(): Boolean
        fun canSelectMedia(): Boolean
        fun canSelectPdf(): Boolean
        fun church(): Church
        /**
         * This is non-null while CreateOrEditPostParameters.contentType may be null, so the
         * implementer has to settle on a value when the parameters give none.
         */
        fun contentType(): PostContentType
        fun fundraiser(): PostFundraiser?
        fun group(): Group?
        fun groups(): List<Group>
        fun imagesOrVideos(): List<ImageOrVideo>
        fun isEditing(): Boolean
        fun linkPreviewResponse(): LinkPreviewResponse?
        fun linkPreviewState(): LinkPreviewState
        fun localPdf(): LocalPdf?
        fun maxPdfSize(): Long
        fun message(): String?
        fun pdf(): RemotePdf?
        fun postStyle(): CreatePostStyle
        /**
         * The shared group and shared post are each exposed both as an object and as an id, and
         * each is nullable on its own, so an id can be present while its object is not.
         */
        fun sharedGroup(): SharedGroup?
        fun sharedGroupId(): String?
        fun sharedPost(): Post?
        fun sharedPostId(): String?
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onChooseMediaButtonClicked()
        fun onDeleteGivingViewButtonClicked()
        fun onDeleteImageOrVideoButtonClicked(imageOrVideo: ImageOrVideo)
        /**
         * The argument is nullable, so this delete may be requested while no preview response is
         * held.
         */
        fun onDeleteLinkPreviewButtonClicked(linkPreviewResponse: LinkPreviewResponse?)
        /**
         * This takes the Pdf type, while onLocalPdfSelected and loadThumbnail take LocalPdf and
         * DataSource.pdf returns RemotePdf.
         */
        fun onDeletePdfButtonClicked(pdf: Pdf)
        fun onDeleteSharedDiscoverGroupsButtonClicked()
        fun onDeleteSharedGroupButtonClicked()
        fun onDeleteSharedPostButtonClicked()
        fun onFinishButtonClicked()
        fun onGivingActionSelected(givingAction: GivingAction)
        fun onGroupSelected(group: Group)
        fun onImageOrVideoButtonClicked(imageOrVideo: ImageOrVideo)
        fun onLinkPreviewButtonClicked(linkPreviewResponse: LinkPreviewResponse)
        fun onLocalPdfSelected(localPdf: LocalPdf)
        fun onLocalVideosOrImagesSelected(localImagesOrVideos: List<LocalImageOrVideo>)
        fun onMessageChanged(message: String)
        fun onPdfButtonClicked(pdf: Pdf)
        fun onSelectGivingActionButtonClicked()
        fun onSelectGroupButtonClicked()
        fun onSelectPdfButtonClicked()
        fun onShowMoreMediaButtonClicked()

        // The view's names for the same actions: the view tells the charities and fundraiser
        // views apart, the controller handles both as the one giving view.
        fun onWebLinkPreviewClicked(linkPreviewResponse: LinkPreviewResponse) =
            onLinkPreviewButtonClicked(linkPreviewResponse)
        /**
         * This forwards the nullable argument unchanged to onDeleteLinkPreviewButtonClicked.
         */
        fun onDeleteWebLinkPreviewButtonClicked(linkPreviewResponse: LinkPreviewResponse?) =
            onDeleteLinkPreviewButtonClicked(linkPreviewResponse)
        fun onImageOrVideoClicked(imageOrVideo: ImageOrVideo) = onImageOrVideoButtonClicked(imageOrVideo)
        fun onDeleteImageOrVideoClicked(imageOrVideo: ImageOrVideo) = onDeleteImageOrVideoButtonClicked(imageOrVideo)
        fun onDeleteGivingCharitiesButtonClicked() = onDeleteGivingViewButtonClicked()
        fun onDeleteGivingFundraiserButtonClicked() = onDeleteGivingViewButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    /**
     * This is null when the screen received no parameters.
     */
    val parameters: CreateOrEditPostParameters?

    fun updateUI(animated: Boolean)

    /**
     * The controller may call this from a background dispatcher; the view is updated on the main
     * thread.
     */
    fun notifyDataChanged() {
        // The loopers are compared to choose a path. On the main thread the redraw runs at once,
        // inside this call. From any other thread it is posted and runs later, so it reads the
        // data source as it is then, not as it was when this was called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateUI(animated = true)
        } else {
            // A new main-looper Handler is made for each call, and every call posts its own
            // redraw, so three calls from a background thread give three redraws.
            Handler(Looper.getMainLooper()).post { updateUI(animated = true) }
        }
    }

    fun navigateBack()
    fun navigateToSelectGivingActionPage()
    fun isSelectGroupVisible(): Boolean
    fun showSelectGroup()
    fun hideSelectGroup()

    // The controller names these parameters after the PDF and the error type.
    override suspend fun loadThumbnail(pdf: LocalPdf): Bitmap
    override fun navigateToShowPdfPage(pdf: LocalPdf)
    /**
     * Every parameter is nullable, so an error can be reported with no type, exception, button or
     * callback.
     */
    override fun notifyErrorOccurred(
        type: ErrorMessageType?,
        exception: Exception?,
        messageButtonType: MessageButtonType?,
        callback: (() -> Unit)?
    )
}
