/*
 * Holds a page's title and URL, taken from the view's parameters, and serves them to the view as
 * its data source while handling back presses as its delegate. The init block registers this
 * object on the view. Both values are saved to and restored from the bundle; if both are missing
 * at creation, the screen closes.
 */
package app.quanonex.church.webview

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.repository.SessionRepository

class WebViewController(
    val view: WebView,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository), WebView.DataSource, WebView.Delegate {

    /**
     * Read by the view through isModal to choose the close transition and the toolbar icon.
     */
    var closeAsModal = false

    /**
     * Read only once: the view's getter removes the intent extra, so later values must come from
     * saved state.
     */
    private val parameters = view.parameters
    private var pageTitle: String? = parameters?.title
    private var pageUrl: String? = parameters?.url

    /** DataSource */

    override fun pageTitle(): String? = pageTitle
    override fun pageUrl(): String? = pageUrl
    override fun isModal(): Boolean = closeAsModal

    /** Delegate */

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    /** Lifecycle */

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        pageTitle = if (savedState.bundle.containsKey("pageTitle")) savedState.bundle.get("pageTitle") as String else null
        pageUrl = if (savedState.bundle.containsKey("pageUrl")) savedState.bundle.get("pageUrl") as String else null
    }

    override fun onViewCreate() {
        super.onViewCreate()

        // Closes only when both values are absent.
        if (pageTitle == null && pageUrl == null) view.navigateBack()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        // Removing the key when the value is null stops a value from an earlier save being
        // restored.
        pageTitle.let { if (it == null) state.bundle.remove("pageTitle") else state.bundle.putString("pageTitle", it) }
        pageUrl.let { if (it == null) state.bundle.remove("pageUrl") else state.bundle.putString("pageUrl", it) }
    }

    /** Initialisation */

    init {
        view.dataSource = this
        view.delegate = this
    }
}
