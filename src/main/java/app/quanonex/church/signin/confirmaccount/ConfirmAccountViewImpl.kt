/*
 * Shows the account-confirmation page and forwards each tap to its delegate. After onCreate fills
 * the page once, the page redraws only when the controller calls notifyDataChanged, which reads
 * the data source again on the main thread. Leaving for the e-mail page or the password page also
 * finishes this one.
 */
package app.quanonex.church.signin.confirmaccount

import android.content.Intent
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewConfirmAccountBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.signin.createprofile.CreateProfileViewImpl
import app.quanonex.church.signin.enteremail.EnterEmailViewImpl
import app.quanonex.church.signin.enterpassword.EnterPasswordViewImpl

class ConfirmAccountViewImpl : DonkeyBaseActivity(), ConfirmAccountView {

    private lateinit var binding: ViewConfirmAccountBinding

    /**
     * Both must be assigned before onCreate, where updateUI reads the data source and the click
     * handlers call the delegate; an unassigned lateinit property throws on first use.
     */
    override lateinit var dataSource: ConfirmAccountView.DataSource
    override lateinit var delegate: ConfirmAccountView.Delegate

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewConfirmAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.confirmAccountOpenMyInboxButton.setOnClickListener { delegate.onOpenMyInBoxButtonClicked() }
        binding.confirmAccountResendCodeButton.setOnClickListener(ViewClickListener(this, 21))
        binding.confirmAccountWrongEmailAddressButton.setOnClickListener { delegate.onWrongEmailAddressButtonClicked() }

        updateUI()
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    private fun updateUI() {
        // A null address is formatted as an empty string, never as "null".
        binding.confirmAccountInfoTextView.text = getString(R.string.confirm_account_info, dataSource.emailAddress().orEmpty())
        binding.confirmAccountResendCodeButton.isEnabled = dataSource.canSendConfirmAccountEmailAgain()
    }

    // ConfirmAccountView

    /** Once the account is confirmed this page is done, so it does not stay behind the profile page. */
    override fun navigateToCreateProfilePage() {
        onUiThread {
            startActivity(
                CreateProfileViewImpl::class,
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
                PushActivityTransition
            )
        }
    }

    /** Back to the e-mail page below this one, or a new one when there is none. */
    override fun navigateToEnterEmailPage() {
        onUiThread {
            // CLEAR_TOP is what reuses an e-mail page already in the task and closes the
            // activities above it; finish() is still needed to remove this page when a new e-mail
            // page is created instead.
            startActivity(EnterEmailViewImpl::class, Intent.FLAG_ACTIVITY_CLEAR_TOP, PopActivityTransition)
            finish()
        }
    }

    override fun navigateToEnterPasswordPage(controllerPreparationHandler: (Any) -> Unit) {
        onUiThread {
            startActivity(
                activity = EnterPasswordViewImpl::class,
                preparationHandler = controllerPreparationHandler,
                activityTransition = PushActivityTransition
            )
            // Finishing leaves the password page in this page's place in the back stack, so back
            // does not return here.
            finish()
        }
    }

    // The controller calls this from its IO coroutines too.
    override fun notifyDataChanged() {
        // onUiThread moves the redraw to the main thread, the only thread allowed to change views.
        onUiThread { updateUI() }
    }

    override fun openMailApp() {
        // Starts the main activity of an e-mail app; NEW_TASK opens it in its own task.
        val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivityIfPossible(intent, getString(R.string.error_open_mail_app))
    }

    companion object {
        @JvmStatic
        fun onResendCodeClicked(target: ConfirmAccountViewImpl, view: View) {
            // As a static function it receives the activity to act on as target.
            target.delegate.onSendConfirmAccountEmailAgainButtonClicked()
        }
    }
}
