package app.quanonex.church.fundraiser.createoredit

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.linkpreview.LinkPreviewState
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.RemotePdf

/**
 * Create a fundraiser, or edit one: its description with images and videos, a PDF or a link
 * preview.
 */
interface CreateOrEditFundraiserView : DonkeyView {
    /**
     * The view reads all its state from here on each notifyDataChanged and keeps no copy of it.
     */
    interface DataSource {
        fun canFinish(): Boolean
        fun canSelectMedia(): Boolean
        fun canSelectPdf(): Boolean
        fun description(): String
        fun imagesOrVideos(): List<ImageOrVideo>
        fun isEditing(): Boolean
        fun isLoading(): Boolean
        fun linkPreviewResponse(): LinkPreviewResponse?
        fun linkPreviewState(): LinkPreviewState
        /**
         * A PDF picked on the device. When both this and pdf() are set, the view shows this one,
         * checked against maxPdfSize.
         */
        fun localPdf(): LocalPdf?
        fun maxPdfSize(): Long
        fun name(): String?
        fun pdf(): RemotePdf?
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onChooseMediaButtonClicked()
        fun onDeleteImageOrVideoButtonClicked(imageOrVideo: ImageOrVideo)
        fun onDeletePdfButtonClicked(pdf: Pdf)
        /**
         * Gets null when there is no response to remove.
         */
        fun onDeleteWebLinkPreviewButtonClicked(linkPreviewResponse: LinkPreviewResponse?)
        fun onDescriptionChanged(message: String)
        fun onFinishButtonClicked()
        fun onImageOrVideoButtonClicked(imageOrVideo: ImageOrVideo)
        fun onLocalPdfSelected(localPdf: LocalPdf)
        /**
         * Receives the items picked on the device in one list.
         */
        fun onLocalVideosOrImagesSelected(localImagesOrVideos: List<LocalImageOrVideo>)
        fun onPdfButtonClicked(pdf: Pdf)
        fun onSelectPdfButtonClicked()
        fun onShowMoreMediaButtonClicked()
        fun onWebLinkPreviewButtonClicked(linkPreviewResponse: LinkPreviewResponse)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: CreateOrEditFundraiserParameters?

    /**
     * Leaves the screen; with hasFundraiser the fundraiser (the given id, or the one being
     * edited) is kept by the screen that opened this one, without it nothing is.
     */
    fun navigateBack(hasFundraiser: Boolean, fundraiserId: String? = null)
    /**
     * May be called from any thread. The view redraws on the UI thread.
     */
    fun notifyDataChanged()
}
