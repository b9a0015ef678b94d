package app.quanonex.church.linkpreview

/**
 * Where the preview of the link in a text stands: none looked up yet, being fetched, shown, or not
 * available.
 */
enum class LinkPreviewState {
    UNKNOWN,
    LOADING,
    SUCCEEDED,
    /**
     * A response given with this state is still shown.
     */
    FAILED
}
