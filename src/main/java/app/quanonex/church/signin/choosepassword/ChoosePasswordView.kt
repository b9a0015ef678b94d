package app.quanonex.church.signin.choosepassword

import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.donkey.MessageButtonType
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.giving.pin.PinController
import app.quanonex.church.model.PasswordValidationError
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionParameters
import app.quanonex.church.signin.confirmaccount.ConfirmAccountController
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationController

/**
 * The page where a password is chosen, at sign-up or to replace a forgotten one.
 */
interface ChoosePasswordView : DonkeyView {

    /**
     * NORMAL signs up with the chosen password. The other two set a new password with a code:
     * FORGOT_PASSWORD with the code of a link, FORGOT_PASSWORD_WITH_CONFIRMATION_CODE with a code
     * the user types.
     */
    enum class ChoosePasswordFlow {
        NORMAL,
        FORGOT_PASSWORD,
        FORGOT_PASSWORD_WITH_CONFIRMATION_CODE,
    }

    interface DataSource {
        /**
         * Enables the continue button.
         */
        fun canContinue(): Boolean
        fun choosePasswordFlow(): ChoosePasswordFlow
        fun hasEqualPasswords(): Boolean
        /**
         * The impl shows expired, then unknown, then the general invalid message, and never more
         * than one.
         */
        fun isExpiredConfirmationCode(): Boolean
        fun isLoading(): Boolean
        fun isUnknownConfirmationCode(): Boolean
        fun isValidConfirmationCode(): Boolean
        /**
         * Shown only once the password field has text.
         */
        fun passwordValidationError(): PasswordValidationError
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onConfirmationCodeChanged(confirmationCode: String)
        fun onContinueButtonClicked()
        fun onPasswordChanged(password: String)
        fun onRepeatPasswordChanged(password: String)
    }

    /**
     * Both must be set before onCreate, which reads them at once.
     */
    fun setDataSource(dataSource: DataSource)
    fun setDelegate(delegate: Delegate)

    /** The code of the link that opened this page, if any. */
    fun getConfirmationCode(): String?

    /** The e-mail address of the link that opened this page, if any. */
    fun getEmail(): String?

    fun navigateBack()
    /**
     * The handler gets the next page's controller to prepare it before that page shows.
     */
    fun navigateToConfirmAccountPage(controllerPreparationHandler: (ConfirmAccountController) -> Unit)
    fun navigateToConfirmTwoStepsVerificationPage(controllerPreparationHandler: (ConfirmTwoStepsVerificationController) -> Unit)
    fun navigateToPinPage(controllerPreparationHandler: (PinController) -> Unit)
    fun notifyDataChanged()

    /** An error message whose button (e.g. send again) runs [onMessageButtonClicked]. */
    fun notifyErrorOccurred(
        errorMessageType: ErrorMessageType?,
        messageButtonType: MessageButtonType?,
        onMessageButtonClicked: () -> Unit
    ) = notifyErrorOccurred(errorMessageType, null, messageButtonType, onMessageButtonClicked)
}

/*
 * The controller names these parameters differently from DonkeyView; the JVM signatures are the
 * same, so the forms are extensions instead of overloads.
 */
fun ChoosePasswordView.navigateToAskOrEnablePushPermissionPage(
    parameters: AskOrEnablePushPermissionParameters?,
    customTransitionType: TransitionType?
) = navigateToAskOrEnablePushPermissionPage(parameters = parameters, transitionType = customTransitionType)

/**
 * Same reason as above: extension, not overload.
 */
fun ChoosePasswordView.navigateToMainPage(
    mainParameters: MainParameters?,
    customTransitionType: TransitionType?,
    intentFlagType: IntentFlagType?
) = navigateToMainPage(parameters = mainParameters, transitionType = customTransitionType, intentFlagType = intentFlagType)
