package app.quanonex.church.linkpreview

/**
 * Fetches the preview of a web link.
 */
interface LinkPreviewApi {

    /**
     * @param originalUrl The link as the user typed it.
     * @param url         The link with its https protocol.
     * @return The preview, or null when the page has none.
     */
    suspend fun getLinkPreview(originalUrl: String, url: String): LinkPreviewResponse?
}
