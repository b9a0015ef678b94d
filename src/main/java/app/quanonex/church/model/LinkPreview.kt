package app.quanonex.church.model

import app.quanonex.church.linkpreview.LinkPreviewResponse

/**
 * The preview of a web link as stored with a post or fundraiser.
 */
data class LinkPreview(
    val originalUrl: String,
    val url: String,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
)

/**
 * Null for a preview without a title, which cannot be shown.
 */
fun LinkPreview.toWebLinkPreviewResponse() = title?.let {
    /**
     * Only the title is required; description and image may stay null.
     */
    LinkPreviewResponse(
        originalUrl = originalUrl,
        url = url,
        title = it,
        description = description,
        imageUrl = imageUrl,
    )
}

/**
 * Copies every field unchanged.
 */
fun LinkPreviewResponse.toLinkPreview() = LinkPreview(
    originalUrl = originalUrl,
    url = url,
    title = title,
    description = description,
    imageUrl = imageUrl,
)
