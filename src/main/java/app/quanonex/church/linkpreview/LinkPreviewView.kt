/*
 * Draws one link preview card from the state and response passed to updateWith, and reports taps
 * through two callbacks. updateWith stores the response, so later taps on the card or on the
 * delete button use the one last passed in. It also derives every child's visibility from the
 * state and from which fields the response has. isEditable only toggles the delete button.
 */
package app.quanonex.church.linkpreview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.glide.loadImage

/**
 * The preview of a web link: its image, title, description and site. While the preview loads it
 * shows a progress bar; without a preview (UNKNOWN, or FAILED with nothing fetched) it is hidden.
 * Editable, it shows a button that removes the preview.
 */
class LinkPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onLinkPreviewClicked: ((LinkPreviewResponse) -> Unit)? = null
    /**
     * Set through setOnDeleteWebLinkPreviewButtonClicked; it receives null if no response was
     * passed in last.
     */
    private var onDeleteLinkPreviewButtonClicked: ((LinkPreviewResponse?) -> Unit)? = null

    /**
     * Assigning this after construction shows or hides the delete button; the initial value does
     * not go through the setter.
     */
    var isEditable: Boolean = true
        set(value) {
            field = value
            deleteButton.isVisible = value
        }

    private var linkPreviewResponse: LinkPreviewResponse? = null

    private val imageView: ImageView
    private val titleTextView: TextView
    private val descriptionTextView: TextView
    private val urlTextView: TextView
    private val progressBar: ProgressBar
    private val deleteButton: ImageButton

    init {
        layoutInflater.inflate(R.layout.widget_link_preview_view, this, true)
        imageView = findViewById(R.id.link_preview_view_image_view)
        titleTextView = findViewById(R.id.link_preview_view_title_text_view)
        descriptionTextView = findViewById(R.id.link_preview_view_description_text_view)
        urlTextView = findViewById(R.id.link_preview_view_url_text_view)
        progressBar = findViewById(R.id.link_preview_view_progress_bar)
        deleteButton = findViewById(R.id.link_preview_view_delete_button)
        deleteButton.setOnClickListener { onDeleteLinkPreviewButtonClicked?.invoke(linkPreviewResponse) }
        // A tap on the card does nothing until a response has been passed in.
        setOnClickListener { linkPreviewResponse?.let { onLinkPreviewClicked?.invoke(it) } }
    }

    fun setHasWhiteBackground(value: Boolean) {
        setBackgroundColor(if (value) color(R.color.white) else Color.TRANSPARENT)
    }

    fun setOnDeleteWebLinkPreviewButtonClicked(value: ((LinkPreviewResponse?) -> Unit)?) {
        onDeleteLinkPreviewButtonClicked = value
    }

    fun updateWith(state: LinkPreviewState?, linkPreviewResponse: LinkPreviewResponse?) {
        this.linkPreviewResponse = linkPreviewResponse
        val isLoading = state == LinkPreviewState.LOADING
        // A FAILED state still counts as a preview when a response is present, so that response is
        // drawn. For example, LOADING hides the text and shows the bar, while SUCCEEDED with a
        // null response hides the whole view.
        val hasPreview = linkPreviewResponse != null &&
                (state == LinkPreviewState.SUCCEEDED || state == LinkPreviewState.FAILED)
        isVisible = isLoading || hasPreview
        progressBar.isVisible = isLoading
        titleTextView.isVisible = hasPreview
        urlTextView.isVisible = hasPreview
        // The description and image show only when their fields are not blank, so a title-only
        // preview shows just the title and the address.
        descriptionTextView.isVisible = hasPreview && !linkPreviewResponse?.description.isNullOrBlank()
        imageView.isVisible = hasPreview && !linkPreviewResponse?.imageUrl.isNullOrBlank()
        if (linkPreviewResponse != null && hasPreview) {
            titleTextView.text = linkPreviewResponse.title
            descriptionTextView.text = linkPreviewResponse.description
            urlTextView.text = linkPreviewResponse.canonicalUrl
            linkPreviewResponse.imageUrl?.let { imageView.loadImage(it) }
        }
    }
}
