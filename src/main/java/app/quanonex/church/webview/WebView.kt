package app.quanonex.church.webview

import app.quanonex.church.donkey.DonkeyView

/**
 * A web page shown inside the app, with its title in the toolbar.
 */
interface WebView : DonkeyView {
    interface DataSource {
        fun pageTitle(): String?
        fun pageUrl(): String?
        fun isModal(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    /**
     * May be null, so a screen can start without parameters.
     */
    val parameters: WebViewParameters?

    fun navigateBack()
    fun updateUI(animated: Boolean)
}
