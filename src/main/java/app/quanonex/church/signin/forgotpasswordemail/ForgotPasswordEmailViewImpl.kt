/*
 * Shows the page that follows a forgot-password e-mail and forwards each tap to its delegate.
 * onCreate wires the two text links and the inbox button, then draws through notifyDataChanged,
 * which reads the address and the resend flag on the main thread. Closing uses the modal pop
 * transition.
 */
package app.quanonex.church.signin.forgotpasswordemail

import android.content.Intent
import android.view.MenuItem
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewForgotPasswordEmailBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.signin.choosepassword.ChoosePasswordViewImpl

class ForgotPasswordEmailViewImpl : DonkeyBaseActivity(), ForgotPasswordEmailView {

    private lateinit var binding: ViewForgotPasswordEmailBinding

    override lateinit var dataSource: ForgotPasswordEmailView.DataSource
    override lateinit var delegate: ForgotPasswordEmailView.Delegate

    override val snackBarAnchor: View get() = binding.forgotPasswordEmailOpenMyInboxButton

    /** Lifecycle */

    override fun onCreate() {
        super.onCreate()
        binding = ViewForgotPasswordEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The page is presented modally, so it closes rather than goes back.
        initialiseToolbar(R.drawable.ic_close_light, getString(R.string.forgot_password_email_title))

        // Tapping this text view asks the delegate to go on to choosing the new password.
        binding.forgotPasswordEmailCodeReceivedTextView.setOnClickListener { delegate.onChooseNewPasswordButtonClicked() }
        binding.forgotPasswordEmailNothingReceivedTextView.setOnClickListener(ViewClickListener(this, 24))
        binding.forgotPasswordEmailOpenMyInboxButton.setOnClickListener { delegate.onOpenMyInBoxButtonClicked() }

        notifyDataChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home item, shown as a close icon, is treated as back; super still receives
        // the item.
        if (item.itemId == android.R.id.home) delegate.onBackButtonClicked()
        return super.onOptionsItemSelected(item)
    }

    /** View */

    override fun notifyDataChanged() = onUiThread {
        // A null address is formatted as an empty string, never as "null".
        binding.forgotPasswordEmailInfoTextView.text =
            getString(R.string.forgot_password_email_info, dataSource.emailAddress().orEmpty())
        // The resend text is disabled whenever the data source answers false, so taps on it stop
        // reaching the delegate.
        binding.forgotPasswordEmailNothingReceivedTextView.isEnabled = dataSource.canSendForgotPasswordEmailAgain()
    }

    override fun navigateBack() = onUiThread {
        // onUiThread runs the close on the main thread, whichever thread calls it.
        finish(ModalPopActivityTransition)
    }

    override fun navigateToChoosePasswordPage(controllerPreparationHandler: (Any) -> Unit) {
        // The preparation handler is passed through untyped, so the caller's handler must cast the
        // controller itself.
        startActivity(
            activity = ChoosePasswordViewImpl::class,
            preparationHandler = controllerPreparationHandler,
            activityTransition = PushActivityTransition
        )
    }

    /**
     * Opens the mail app on its inbox, so the user can read the code.
     */
    override fun openMailApp() {
        // Starts the main activity of an e-mail app; NEW_TASK opens it in its own task.
        val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivityIfPossible(intent, getString(R.string.forgot_password_email_no_mail_app))
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    companion object {
        @JvmStatic
        fun onSendButtonClicked(target: ForgotPasswordEmailViewImpl, view: View) {
            // As a static function it receives the activity to act on as target.
            target.delegate.onSendForgotPasswordEmailAgainButtonClicked()
        }
    }
}
