/*
 * Shows a web page in an activity whose title and URL come from the data source and whose back
 * actions go to the delegate. The parameters property decodes the intent's JSON extra with Moshi
 * and then removes it, so only the first read returns a value. Navigating back finishes with a
 * modal or plain pop transition, chosen by isModal.
 */
package app.quanonex.church.webview

import android.view.MenuItem
import android.webkit.WebSettings
import app.quanonex.church.R
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.mvc.BaseActivity
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewWebBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class WebViewImpl : DonkeyBaseActivity(), WebView {

    /** Properties */

    private lateinit var binding: ViewWebBinding

    override lateinit var delegate: WebView.Delegate
    override lateinit var dataSource: WebView.DataSource

    /**
     * Returns null when there is no intent, no extra, or the JSON fails to parse; the extra is
     * removed whenever an intent exists.
     */
    override val parameters
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    moshi.adapter(WebViewParameters::class.java).fromJson(parametersString)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    /** Private */

    private fun isModal() = dataSource.isModal()

    /** View */

    override fun updateUI(animated: Boolean) {
        // Do nothing
    }

    override fun navigateBack() {
        finish(when (isModal()) {
            true -> ModalPopActivityTransition
            false -> PopActivityTransition
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) delegate.onBackButtonClicked()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /** Lifecycle */

    override fun onCreate() {
        super.onCreate()
        binding = ViewWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If either value is missing, setup stops here and the toolbar and web view stay unset.
        val pageTitle = dataSource.pageTitle() ?: return
        val pageUrl = dataSource.pageUrl() ?: return

        initialiseToolbar(navigationIconResourceId = when (isModal()) {
            true -> R.drawable.ic_save
            false -> R.drawable.ic_arrow_left
        }, title = pageTitle)
        // Turning off the cache and clearing cache, form data and history makes each open load the
        // page fresh.
        binding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.webView.clearCache(true)
        binding.webView.clearFormData()
        binding.webView.clearHistory()
        binding.webView.loadUrl(pageUrl)
    }
}
