/*
 * Title and URL of the page to show, decoded from JSON.
 */
package app.quanonex.church.webview

data class WebViewParameters(
    val title: String,
    val url: String
)
