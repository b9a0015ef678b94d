/*
 * Declares the contract of the password page: the data source gates Continue, the forgot-password
 * action and the indicator, the delegate receives edits and taps, and the remaining calls move to
 * the two-step, profile, forgot-password or main page.
 */
package app.quanonex.church.signin.enterpassword

import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView

interface EnterPasswordView : DonkeyView {

    interface DataSource {
        fun canContinue(): Boolean
        fun canSendForgotPasswordEmail(): Boolean
        fun isLoading(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
        fun onForgotPasswordButtonClicked()
        fun onPasswordChanged(password: String)
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    /**
     * The handler receives the next page's controller untyped, as Any, unlike the typed handlers
     * of EnterEmailView.
     */
    fun navigateToConfirmTwoStepsVerificationPage(controllerPreparationHandler: (Any) -> Unit)
    fun navigateToCreateProfilePage()
    fun navigateToForgotPasswordEmailPage(controllerPreparationHandler: (Any) -> Unit)
    fun notifyDataChanged()
    fun updateUI(animated: Boolean)

    /** The main page without parameters, with the intent flags of [clearIntentFlags]. */
    fun navigateToMainPage(transitionType: TransitionType?, clearIntentFlags: IntentFlagType?) =
        navigateToMainPage(null, transitionType, clearIntentFlags)
}
