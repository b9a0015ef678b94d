/*
 * Shows the page where the user picks a password, either at sign-up or to reset one with a code.
 * The controller must call setDataSource and setDelegate before onCreate, which reads the flow and
 * draws the first state. Every keystroke goes to the delegate, and the controller answers with
 * notifyDataChanged; updateUI then redraws the spinner, the continue button and the three error
 * lines from the data source. Navigation starts the next page and hands that page's controller to
 * the caller's handler for preparation.
 */
package app.quanonex.church.signin.choosepassword

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewChoosePasswordBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.giving.pin.PinController
import app.quanonex.church.main.giving.pin.PinViewImpl
import app.quanonex.church.model.toString
import app.quanonex.church.signin.choosepassword.ChoosePasswordView.ChoosePasswordFlow
import app.quanonex.church.signin.confirmaccount.ConfirmAccountController
import app.quanonex.church.signin.confirmaccount.ConfirmAccountViewImpl
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationController
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationViewImpl

class ChoosePasswordViewImpl : DonkeyBaseActivity(), ChoosePasswordView {

    private lateinit var binding: ViewChoosePasswordBinding

    private lateinit var dataSource: ChoosePasswordView.DataSource
    private lateinit var delegate: ChoosePasswordView.Delegate

    override val snackBarAnchor: View get() = binding.continueButton

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewChoosePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val choosePasswordFlow = dataSource.choosePasswordFlow()
        // Both reset flows share the new-password title; only NORMAL uses the plain
        // choose-password title.
        val title = if (choosePasswordFlow == ChoosePasswordFlow.NORMAL) R.string.choose_password_title else R.string.choose_password_new_password_title
        initialiseToolbar(R.drawable.ic_toolbar_back, getString(title))

        // A link brings its own code; only a code from the e-mail is typed here.
        binding.confirmationCodeTextField.isVisible = choosePasswordFlow == ChoosePasswordFlow.FORGOT_PASSWORD_WITH_CONFIRMATION_CODE
        binding.confirmationCodeTextField.setOnTextChangedListener { delegate.onConfirmationCodeChanged(it) }
        binding.passwordTextField.setOnTextChangedListener { delegate.onPasswordChanged(it) }
        binding.repeatPasswordTextField.setOnTextChangedListener { delegate.onRepeatPasswordChanged(it) }
        binding.repeatPasswordTextField.setOnEditorActionListener { _, _ -> delegate.onContinueButtonClicked() }

        binding.continueButton.setOnClickListener(ViewClickListener(this, 20))

        // Draws the first state once, so the button and the error lines match the data source
        // before any input.
        updateUI()
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    private fun updateUI() {
        binding.activityIndicator.isVisible = dataSource.isLoading()
        binding.continueButton.isEnabled = dataSource.canContinue()

        // Checks in priority order: an expired code, then an unknown one, and only then, when the
        // user has typed something, a code the data source finds not valid. An empty field with
        // neither of the first two shows nothing.
        val confirmationCodeError = when {
            dataSource.isExpiredConfirmationCode() -> getString(R.string.expired_confirmation_code_error)
            dataSource.isUnknownConfirmationCode() -> getString(R.string.invalid_confirmation_code_error)
            binding.confirmationCodeTextField.text.isNotEmpty() && !dataSource.isValidConfirmationCode() ->
                getString(R.string.choose_password_confirmation_code_not_valid_error)
            else -> null
        }
        showError(binding.confirmationCodeErrorTextView, confirmationCodeError)

        // Errors show once something is typed, not on an empty page.
        val passwordError = if (binding.passwordTextField.text.isEmpty()) null else dataSource.passwordValidationError().toString(this)
        showError(binding.passwordErrorTextView, passwordError)

        // For example, an empty repeat field shows nothing; a repeat of "abc" while
        // hasEqualPasswords is false shows the not-equal message.
        val repeatPasswordError = if (binding.repeatPasswordTextField.text.isEmpty() || dataSource.hasEqualPasswords()) null
            else getString(R.string.choose_password_passwords_not_equal_error)
        showError(binding.repeatPasswordErrorTextView, repeatPasswordError)
    }

    /**
     * isVisible false hides the view as GONE, so a line without an error takes no space.
     */
    private fun showError(textView: TextView, error: String?) {
        textView.text = error
        textView.isVisible = error != null
    }

    // ChoosePasswordView

    override fun setDataSource(dataSource: ChoosePasswordView.DataSource) {
        this.dataSource = dataSource
    }

    override fun setDelegate(delegate: ChoosePasswordView.Delegate) {
        this.delegate = delegate
    }

    /**
     * Reads the query parameter of the URI that started the activity; null when the intent has no
     * data URI or the parameter is missing.
     */
    override fun getConfirmationCode(): String? = intent?.data?.getQueryParameter("confirmationCode")

    /**
     * Same as getConfirmationCode, for the email parameter.
     */
    override fun getEmail(): String? = intent?.data?.getQueryParameter("email")

    override fun navigateBack() {
        finish(PopActivityTransition)
    }

    /**
     * Runs on the UI thread; the started page's controller is cast to ConfirmAccountController
     * before the caller's handler prepares it.
     */
    override fun navigateToConfirmAccountPage(controllerPreparationHandler: (ConfirmAccountController) -> Unit) {
        onUiThread {
            startActivity(
                activity = ConfirmAccountViewImpl::class,
                preparationHandler = { controllerPreparationHandler(it as ConfirmAccountController) },
                activityTransition = PushActivityTransition
            )
        }
    }

    /**
     * Same pattern as navigateToConfirmAccountPage, for the two-steps verification page.
     */
    override fun navigateToConfirmTwoStepsVerificationPage(controllerPreparationHandler: (ConfirmTwoStepsVerificationController) -> Unit) {
        onUiThread {
            startActivity(
                activity = ConfirmTwoStepsVerificationViewImpl::class,
                preparationHandler = { controllerPreparationHandler(it as ConfirmTwoStepsVerificationController) },
                activityTransition = PushActivityTransition
            )
        }
    }

    /**
     * Same pattern, for the PIN page.
     */
    override fun navigateToPinPage(controllerPreparationHandler: (PinController) -> Unit) {
        onUiThread {
            startActivity(
                activity = PinViewImpl::class,
                preparationHandler = { controllerPreparationHandler(it as PinController) },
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
        fun onContinueButtonClicked(target: ChoosePasswordViewImpl, view: View) {
            target.delegate.onContinueButtonClicked()
        }
    }
}
