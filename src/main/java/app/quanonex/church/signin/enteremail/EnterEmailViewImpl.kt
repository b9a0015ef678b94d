/*
 * Shows the e-mail page. onCreate wires the text field, the keyboard action and the Continue
 * button to the delegate and draws once. Later redraws come from notifyDataChanged, which reads
 * the data source on the main thread. The navigation methods start the password pages and cast the
 * controller of the started page to the type the caller's handler expects.
 */
package app.quanonex.church.signin.enteremail

import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.requestFocusAndShowKeyboard
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewEnterEmailBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.signin.choosepassword.ChoosePasswordController
import app.quanonex.church.signin.choosepassword.ChoosePasswordViewImpl
import app.quanonex.church.signin.enterpassword.EnterPasswordController
import app.quanonex.church.signin.enterpassword.EnterPasswordViewImpl

class EnterEmailViewImpl : DonkeyBaseActivity(), EnterEmailView {

    private lateinit var binding: ViewEnterEmailBinding

    override lateinit var dataSource: EnterEmailView.DataSource
    override lateinit var delegate: EnterEmailView.Delegate

    override val snackBarAnchor: View get() = binding.continueButton

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewEnterEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(R.drawable.ic_toolbar_back, getString(R.string.enter_email_title))

        binding.emailAddressTextField.setOnTextChangedListener { delegate.onEmailAddressChanged(it) }
        // The keyboard's action key goes to the same delegate call as the button, so the
        // controller's guard applies to both.
        binding.emailAddressTextField.setOnEditorActionListener { _, _ -> delegate.onContinueButtonClicked() }
        // Focuses the field and opens the keyboard as soon as the page is created.
        binding.emailAddressTextField.requestFocusAndShowKeyboard()

        binding.continueButton.setOnClickListener(ViewClickListener(this, 22))

        updateUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home button is treated as back; the item is still passed to super
            // afterwards.
            delegate.onBackButtonClicked()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    private fun updateUI() {
        binding.activityIndicator.isVisible = dataSource.isLoading()
        // Continue follows canContinue, so it stays disabled for a blank address or during a
        // check.
        binding.continueButton.isEnabled = dataSource.canContinue()
    }

    // EnterEmailView

    override fun navigateBack() {
        // Closes this page with the pop transition instead of starting the previous page again.
        finish(PopActivityTransition)
    }

    override fun navigateToChoosePasswordPage(controllerPreparationHandler: (ChoosePasswordController) -> Unit) {
        // onUiThread is needed because the controller calls this from its IO coroutine; this page
        // is not finished, so back returns to it.
        onUiThread {
            startActivity(
                activity = ChoosePasswordViewImpl::class,
                preparationHandler = { controllerPreparationHandler(it as ChoosePasswordController) },
                activityTransition = PushActivityTransition
            )
        }
    }

    override fun navigateToEnterPasswordPage(controllerPreparationHandler: (EnterPasswordController) -> Unit) {
        onUiThread {
            startActivity(
                activity = EnterPasswordViewImpl::class,
                preparationHandler = { controllerPreparationHandler(it as EnterPasswordController) },
                activityTransition = PushActivityTransition
            )
        }
    }

    // The controller calls this from its IO coroutines too.
    override fun notifyDataChanged() {
        onUiThread { updateUI() }
    }

    companion object {
        @JvmStatic
        fun onContinueButtonClicked(target: EnterEmailViewImpl, view: View) {
            // As a static function it receives the activity to act on as target.
            target.delegate.onContinueButtonClicked()
        }
    }
}
