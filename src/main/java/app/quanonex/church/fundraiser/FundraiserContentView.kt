/*
 * Custom FrameLayout that renders a fundraiser read-only: its title, linkified description,
 * combined videos and images, first PDF and first link preview. updateWith passes one Fundraiser
 * to a setter per child view. Each setter hides its child when there is nothing to show, so a
 * repeat call fully resets the view. Click callbacks are not stored here: both the read-only
 * properties and the set functions go straight to the child views.
 */
package app.quanonex.church.fundraiser

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.databinding.FundraiserContentViewBinding
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.linkpreview.LinkPreviewState
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.toWebLinkPreviewResponse

class FundraiserContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These getters read binding when they are called, not at construction, so they may be
     * declared before the binding field.
     */
    val onImageOrVideoButtonClicked: ((ImageOrVideo) -> Unit)?
        get() = binding.fundraiserContentViewImageOrVideoView.onImageOrVideoButtonClicked

    val onPdfButtonClicked: ((Pdf) -> Unit)?
        get() = binding.fundraiserContentViewPdfView.onPdfButtonClicked

    val onShowMoreImagesOrVideosButtonClicked: ((ImageOrVideo) -> Unit)?
        get() = binding.fundraiserContentViewImageOrVideoView.onShowMoreImagesOrVideosButtonClicked

    val onWebLinkPreviewButtonClicked: ((LinkPreviewResponse) -> Unit)?
        get() = binding.fundraiserContentViewWebLinkPreview.onLinkPreviewClicked

    /**
     * Inflated with attachToRoot set to true, so the layout becomes this frame's child as soon as
     * the view is constructed.
     */
    private val binding = FundraiserContentViewBinding.inflate(layoutInflater, this, true)

    private fun setImagesOrVideos(fundraiser: Fundraiser) {
        val mediaItems = with(fundraiser) {
            // Videos come before images in the combined list. When both lists are empty, the media
            // view is hidden.
            videos + images
        }
        with(binding.fundraiserContentViewImageOrVideoView) {
            isVisible = mediaItems.isNotEmpty()
            isEditable = false
            showPlayButton = true
            setImagesAndVideos(mediaItems)
        }
    }

    private fun setMessage(fundraiser: Fundraiser) {
        val description = fundraiser.description
        with(binding.fundraiserContentViewMessageTextView) {
            isVisible = description.isNotNullOrBlank()
            isLinkifyEnabled = true
            // Copies the text view's clickable flag at the moment of the call, so a later change
            // to that flag takes effect only on the next updateWith.
            canClickLinks = isClickable
            text = description
        }
    }

    private fun setPdf(fundraiser: Fundraiser) {
        // Only the first PDF is shown, and an empty list hides the view.
        val pdf = fundraiser.pdfs.firstOrNull()
        with(binding.fundraiserContentViewPdfView) {
            isVisible = pdf != null
            isEditable = false
            pdf?.let { updateWith(it) }
        }
    }

    private fun setTitle(fundraiser: Fundraiser) {
        binding.fundraiserContentViewTitleTextView.text = fundraiser.name
    }

    private fun setWebLinkPreview(linkPreviews: List<LinkPreview>) {
        val firstLinkPreview = linkPreviews.firstOrNull()
        val firstLinkPreviewResponse = firstLinkPreview?.toWebLinkPreviewResponse()
        // The state is SUCCEEDED when the first preview converts to a non-null response, and
        // UNKNOWN when there is no preview or the conversion yields null.
        val state = firstLinkPreviewResponse?.run { LinkPreviewState.SUCCEEDED } ?: LinkPreviewState.UNKNOWN
        // Visibility depends on the raw preview, not on the converted response.
        binding.fundraiserContentViewWebLinkPreview.isVisible = firstLinkPreview != null
        binding.fundraiserContentViewWebLinkPreview.updateWith(state, firstLinkPreviewResponse)
        binding.fundraiserContentViewWebLinkPreview.isEditable = false
    }

    fun updateWith(fundraiser: Fundraiser) {
        setTitle(fundraiser)
        setMessage(fundraiser)
        setImagesOrVideos(fundraiser)
        setPdf(fundraiser)
        setWebLinkPreview(fundraiser.linkPreviews)
    }

    /**
     * These functions exist because the public callback members above are read-only vals.
     */
    fun setOnImageOrVideoButtonClicked(value: ((ImageOrVideo) -> Unit)?) {
        binding.fundraiserContentViewImageOrVideoView.onImageOrVideoButtonClicked = value
    }

    fun setOnPdfButtonClicked(value: ((Pdf) -> Unit)?) {
        binding.fundraiserContentViewPdfView.onPdfButtonClicked = value
    }

    fun setOnShowMoreImagesOrVideosButtonClicked(value: ((ImageOrVideo) -> Unit)?) {
        binding.fundraiserContentViewImageOrVideoView.onShowMoreImagesOrVideosButtonClicked = value
    }

    fun setOnWebLinkPreviewButtonClicked(value: ((LinkPreviewResponse) -> Unit)?) {
        binding.fundraiserContentViewWebLinkPreview.onLinkPreviewClicked = value
    }

}
