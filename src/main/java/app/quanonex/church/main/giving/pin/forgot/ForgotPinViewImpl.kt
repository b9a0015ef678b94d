/*
 * Activity that explains how a forgotten PIN is reset and offers to send the forgot-password
 * e-mail. What it shows comes from dataSource, redrawn in updateUI on create and on each
 * notifyDataChanged. The send and back clicks go to the delegate. When the e-mail has gone out,
 * the delegate opens the forgot-password e-mail page through navigateToForgotPasswordEmailPage.
 */
package app.quanonex.church.main.giving.pin.forgot

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewForgotPinBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.signin.forgotpasswordemail.ForgotPasswordEmailViewImpl

/**
 * Screen that explains how a forgotten PIN is reset and sends the forgot-password e-mail.
 */
class ForgotPinViewImpl : DonkeyBaseActivity(), ForgotPinView {

    // DataSource & Delegate
    override lateinit var dataSource: ForgotPinView.DataSource
    override lateinit var delegate: ForgotPinView.Delegate

    // Binding
    private lateinit var binding: ViewForgotPinBinding

    /**
     * Snack bars are placed against the send button.
     */
    override val snackBarAnchor: View
        get() = binding.forgotPinSendButton

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewForgotPinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.icn_back, getString(R.string.forgot_pin_title))

        binding.forgotPinSendButton.setOnClickListener(ViewClickListener(this, 15))

        updateUI()
    }

    // Navigation

    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    /**
     * Wrapped in onUiThread because ForgotPinController calls this from inside its Dispatchers.IO
     * coroutine.
     */
    override fun navigateToForgotPasswordEmailPage(controllerPreparationHandler: (Any) -> Unit) = onUiThread {
        startActivity(ForgotPasswordEmailViewImpl::class, controllerPreparationHandler, PushActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        updateUI()
    }

    private fun updateUI() {
        // A missing address is shown as an empty string in the description rather than failing.
        binding.forgotPinDescriptionTextView.text = getString(R.string.forgot_pin_description, dataSource.emailAddress().orEmpty())
        val isSending = dataSource.isSending()
        // While an e-mail is being sent, the button is disabled and the activity indicator shows;
        // the controller also ignores sends while one is running.
        binding.forgotPinSendButton.isEnabled = !isSending
        binding.forgotPinActivityIndicator.isVisible = isSending
    }

    companion object {
        @JvmStatic
        fun onSendButtonClicked(target: ForgotPinViewImpl, view: View) {
            target.delegate.onSendButtonClicked()
        }
    }
}
