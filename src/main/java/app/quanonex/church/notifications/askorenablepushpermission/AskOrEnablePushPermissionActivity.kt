/*
 * Shows a page that either asks for the push-notification permission or, when it can no longer be
 * asked for, sends the user to the app settings. The choice is made once in onCreate from the data
 * source, and it sets which container is visible and the continue button's label. Taps on the
 * notification preview and on the continue button both go to the delegate's continue handler. The
 * back button and the toolbar close icon go to the delegate's back handler. Launch parameters
 * arrive as a JSON string in the intent extra "parameters".
 */
package app.quanonex.church.notifications.askorenablepushpermission

import android.view.MenuItem
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.databinding.ActivityAskOrEnablePushPermissionBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class AskOrEnablePushPermissionActivity:
    DonkeyBaseActivity(),
    AskOrEnablePushPermissionView
{
    // Attributes ====================================================
    private lateinit var binding: ActivityAskOrEnablePushPermissionBinding

    override lateinit var delegate: AskOrEnablePushPermissionView.Delegate
    override lateinit var dataSource: AskOrEnablePushPermissionView.DataSource

    // This asks the data source again on each read, so dataSource must be assigned before onCreate
    // reads it, or the lateinit access throws.
    private val canAskForPushPermissions: Boolean
        get() = dataSource.canAskForPushPermissions()

    // View ==========================================================
    override fun getParameters(): AskOrEnablePushPermissionParameters? {
        val intent = this.intent ?: return null
        // If the extra is missing, parameters stay null. If the JSON is malformed, the stack trace
        // is printed and null is returned instead of throwing.
        val parametersJson = intent.extras?.getString("parameters")
        val parameters = if (parametersJson != null) {
            try {
                moshi.adapter(AskOrEnablePushPermissionParameters::class.java).fromJson(parametersJson)
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
        } else {
            null
        }
        // The extra is removed once read, so a second call on the same intent returns null.
        intent.removeExtra("parameters")
        return parameters
    }

    override fun navigateBack(transitionType: TransitionType) {
        this.finish(transitionType)
    }

    override fun onBackButtonClicked() {
        this.delegate.onBackButtonClicked()
    }

    // Lifecycle =====================================================
    override fun onCreate() {
        super.onCreate()

        this.binding = ActivityAskOrEnablePushPermissionBinding.inflate(layoutInflater)
        this.setContentView(this.binding.root)

        // Toolbar
        this.initialiseToolbar(
            navigationIconResourceId = R.drawable.ic_close_24,
        )

        // ContainerView
        this.binding.askForPushPermissionContainerView.visibility = if (this.canAskForPushPermissions) View.VISIBLE else View.GONE
        // The same flag drives both containers, so exactly one of them is shown.
        this.binding.enablePushPermissionContainerView.visibility = if (!this.canAskForPushPermissions) View.VISIBLE else View.GONE

        // ContinueButton
        this.binding.askOrEnablePushPermissionContinueButton.text = getString(
            if (this.canAskForPushPermissions) R.string.givePermissionPushPermissionPageButton else R.string.openSettingsPageButton
        )

        // Listeners
        this.binding.askPushPermissionNotificationView.setOnClickListener { this.onAskNotificationClicked(it) }
        // Both taps reach the same delegate method, so the preview acts as a second continue
        // button.
        this.binding.askOrEnablePushPermissionContinueButton.setOnClickListener { this.onContinueButtonClick(it) }

        // Display updated UI
        this.updateUI(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar navigation (close) icon reports android.R.id.home, and it is handled exactly
        // like the back button.
        if (item.itemId == android.R.id.home) {
            this.delegate.onBackButtonClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // This only starts a transition when animated is true; with false, as in onCreate, it changes
    // nothing.
    override fun updateUI(animated: Boolean) {
        if (animated) {
            this.beginDelayedTransition(ParallelAutoTransition())
        }
    }

    // Events ========================================================
    private fun onAskNotificationClicked(view: View) {
        this.delegate.onContinueButtonClicked()
    }

    private fun onContinueButtonClick(view: View) {
        this.delegate.onContinueButtonClicked()
    }
}
