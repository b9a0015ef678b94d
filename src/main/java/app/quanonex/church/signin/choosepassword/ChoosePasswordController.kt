/*
 * Backs the screen where a user picks a password, either to sign up or to set a new one with a
 * six-digit confirmation code. The view reads state through the DataSource methods and reports
 * input through the Delegate callbacks. Each input change updates a field and calls
 * notifyDataChanged, so the view asks for its state again. Continue takes one of two paths by
 * flow: sign-up creates the account and opens the confirm-account page, while the new-password
 * flows confirm the code, sign in and then pick the next page. Email, code and flow are kept
 * across view recreation, but the loading and code-error flags are not.
 */
package app.quanonex.church.signin.choosepassword

import android.os.Parcelable

import app.quanonex.church.api.DonkeyApiException
import app.quanonex.church.api.isExpiredConfirmationCode
import app.quanonex.church.api.isInvalidConfirmationCode
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.implies
import androidx.core.text.isDigitsOnly
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.donkey.MessageButtonType
import app.quanonex.church.main.MainParameters
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.ForgotPinFlowType
import app.quanonex.church.model.MFAMethod
import app.quanonex.church.model.Page
import app.quanonex.church.model.PasswordValidationError
import app.quanonex.church.model.PasswordValidator
import app.quanonex.church.model.PinFlow
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionParameters
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.signin.choosepassword.ChoosePasswordView.ChoosePasswordFlow

import kotlinx.coroutines.Dispatchers

class ChoosePasswordController(
    private val view: ChoosePasswordView,
    private val passwordValidator: PasswordValidator,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), ChoosePasswordView.DataSource, ChoosePasswordView.Delegate {

    /**
     * Set only after a failed confirm or sign-in, and cleared when the user edits the code, so the
     * error shows until the code changes.
     */
    private var isExpiredConfirmationCode = false
    private var isLoading = false
    private var isUnknownConfirmationCode = false

    /**
     * Stays empty unless the view supplies it, a restore sets it, or another controller assigns it
     * before the screen is used.
     */
    var emailAddress = ""
    var choosePasswordFlow = ChoosePasswordFlow.NORMAL
    private var password = ""
    private var repeatPassword = ""
    private var confirmationCode: String? = null

    /**
     * A confirmation code and an email from the view together switch the screen into
     * FORGOT_PASSWORD. If either is null, the defaults stay: empty email, no code and NORMAL.
     */
    init {
        view.setDataSource(this)
        view.setDelegate(this)
        val confirmationCode = this.view.getConfirmationCode()
        val email = this.view.getEmail()
        if (confirmationCode != null && email != null) {
            this.confirmationCode = confirmationCode
            this.emailAddress = email
            this.choosePasswordFlow = ChoosePasswordFlow.FORGOT_PASSWORD
        }
    }

    /**
     * Runs after init, so restored values replace whatever init read from the view. A missing
     * email becomes "", and a missing or null flow falls back to NORMAL.
     */
    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        val bundle = savedState.bundle

        this.emailAddress = (if (bundle.containsKey("emailAddress")) {
            bundle.get("emailAddress") as String
        } else {
            null
        }) ?: ""

        this.confirmationCode = if (bundle.containsKey("confirmationCode")) {
            bundle.get("confirmationCode") as String
        } else {
            null
        }

        // The flow is stored as JSON
        this.choosePasswordFlow = (if (bundle.containsKey("choosePasswordFlow")) {
            bundle.getString("choosePasswordFlow", null)?.let {
                // A parse failure is printed and then thrown again, so a bad stored flow is not
                // silently replaced by NORMAL.
                try {
                    moshi.adapter(ChoosePasswordFlow::class.java).fromJson(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        } else {
            null
        }) ?: ChoosePasswordFlow.NORMAL
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        state.bundle.putString("emailAddress", this.emailAddress)
        val confirmationCode = this.confirmationCode
        // The key is removed when there is no code, so an earlier save's code cannot come back on
        // restore.
        if (confirmationCode == null) {
            state.bundle.remove("confirmationCode")
        } else {
            state.bundle.putString("confirmationCode", confirmationCode)
        }
        // Parcelable values are stored as they are, anything else as JSON
        val choosePasswordFlow: Any = this.choosePasswordFlow
        if (choosePasswordFlow is Parcelable) {
            state.bundle.putParcelable("choosePasswordFlow", choosePasswordFlow)
        } else {
            state.bundle.putString(
                "choosePasswordFlow",
                moshi.adapter(ChoosePasswordFlow::class.java).toJson(this.choosePasswordFlow)
            )
        }
    }

    override fun onBackButtonClicked() {
        this.view.navigateBack()
    }

    /**
     * Editing the code clears both code errors, which makes the view drop the expired or unknown
     * state right away.
     */
    override fun onConfirmationCodeChanged(confirmationCode: String) {
        this.isExpiredConfirmationCode = false
        this.isUnknownConfirmationCode = false
        this.confirmationCode = confirmationCode
        this.view.notifyDataChanged()
    }

    override fun onContinueButtonClicked() {
        continueIfPossible()
    }

    override fun onPasswordChanged(password: String) {
        this.password = password
        this.view.notifyDataChanged()
    }

    override fun onRepeatPasswordChanged(password: String) {
        this.repeatPassword = password
        this.view.notifyDataChanged()
    }

    /**
     * Continue needs a password the validator accepts, a matching repeat and no request in flight.
     * The confirmation-code check is combined through implies with the new-password flow, and the
     * length-and-digits test is meant for those flows.
     */
    private val canContinue: Boolean
        get() = isNewPasswordFlow().implies(hasValidConfirmationCode)
            && hasValidPassword
            && hasEqualPasswords
            && !isLoading

    private val hasEqualPasswords: Boolean
        get() = this.password == this.repeatPassword

    /**
     * Null counts as length 0, so a missing code fails. For example, "123456" passes, "12345"
     * fails on length and "12a456" fails the digit check.
     */
    private val hasValidConfirmationCode: Boolean
        get() = this.confirmationCode?.length ?: 0 == 6
            && this.confirmationCode?.isDigitsOnly() ?: false

    private val hasValidPassword: Boolean
        get() = passwordValidationError == PasswordValidationError.NONE

    /**
     * Computed again on every read, so each check and the view always reflect the current
     * password.
     */
    private val passwordValidationError: PasswordValidationError
        get() = passwordValidator.validate(password)

    override fun canContinue(): Boolean = canContinue

    override fun choosePasswordFlow(): ChoosePasswordFlow = choosePasswordFlow

    override fun hasEqualPasswords(): Boolean = hasEqualPasswords

    override fun isExpiredConfirmationCode(): Boolean = isExpiredConfirmationCode

    override fun isLoading(): Boolean = isLoading

    override fun isUnknownConfirmationCode(): Boolean = isUnknownConfirmationCode

    override fun isValidConfirmationCode(): Boolean = hasValidConfirmationCode

    override fun passwordValidationError(): PasswordValidationError = passwordValidationError

    /**
     * Checks canContinue again even though the view may disable its button, so a tap during
     * loading or with invalid input does nothing.
     */
    private fun continueIfPossible() {
        if (!canContinue) return
        if (isNewPasswordFlow()) {
            confirmNewPasswordAndLogin()
        } else {
            signUp()
        }
    }

    /**
     * Confirming and signing in run in order in one try block. If the confirm fails, no sign-in is
     * tried, and both failures go to the same handler.
     */
    private fun confirmNewPasswordAndLogin() {
        launchWithSupervisorScope(
            context = Dispatchers.IO
        ) {
            setLoading(true)
            try {
                sessionRepository.confirmNewPassword(
                    confirmationCode = confirmationCode!!,
                    emailAddress = emailAddress,
                    password = password
                )
                sessionRepository.signIn(
                    emailAddress = emailAddress,
                    password = password
                )
                navigateToNextPage()
            } catch (ex: Exception) {
                handleNewPasswordOrLoginException(ex)
            }
            // Reached after both success and a caught exception, so the loading state is cleared
            // either way.
            setLoading(false)
        }
    }

    /**
     * Only triggered by the SEND_AGAIN button on a code error. It shows a message on success and a
     * general error on failure, and it does not change the code or its flags.
     */
    private fun sendConfirmationCode() {
        launchWithSupervisorScope(
            context = Dispatchers.IO
        ) {
            setLoading(true)
            try {
                sessionRepository.sendForgotPasswordEmail(emailAddress)
                view.notifyInformationMessage(InformationMessageType.FORGOT_PASSWORD_EMAIL_SEND_AGAIN)
            } catch (ex: Exception) {
                onErrorOccurred(DonkeyError(ex))
            }
            setLoading(false)
        }
    }

    private fun signUp() {
        launchWithSupervisorScope(
            context = Dispatchers.IO
        ) {
            setLoading(true)
            try {
                sessionRepository.signUp(emailAddress, password)
                navigateToConfirmAccountPage()
            } catch (ex: Exception) {
                onErrorOccurred(DonkeyError(ex))
            }
            setLoading(false)
        }
    }

    /**
     * Non-API exceptions leave both flags false and fall through to the general error. In
     * FORGOT_PASSWORD, both expired and invalid codes show EXPIRED_FORGOT_PASSWORD_REQUEST. In
     * FORGOT_PASSWORD_WITH_CONFIRMATION_CODE, expired shows EXPIRED_CONFIRMATION_CODE and invalid
     * shows INVALID_CONFIRMATION_CODE.
     */
    private fun handleNewPasswordOrLoginException(exception: Exception) {
        val donkeyApiException = exception as? DonkeyApiException
        isExpiredConfirmationCode = donkeyApiException?.isExpiredConfirmationCode == true
        isUnknownConfirmationCode = donkeyApiException?.isInvalidConfirmationCode == true
        if (isExpiredConfirmationCode || isUnknownConfirmationCode) {
            this.view.notifyErrorOccurred(
                if (choosePasswordFlow == ChoosePasswordFlow.FORGOT_PASSWORD) {
                    ErrorMessageType.EXPIRED_FORGOT_PASSWORD_REQUEST
                } else if (isExpiredConfirmationCode) {
                    ErrorMessageType.EXPIRED_CONFIRMATION_CODE
                } else {
                    ErrorMessageType.INVALID_CONFIRMATION_CODE
                },
                messageButtonType = MessageButtonType.SEND_AGAIN,
                onMessageButtonClicked = {
                    sendConfirmationCode()
                }
            )
        } else {
            onErrorOccurred(DonkeyError(exception))
        }
    }

    /**
     * NORMAL and any other flow not listed here go down the sign-up path.
     */
    private fun isNewPasswordFlow(): Boolean {
        return arrayOf(
            ChoosePasswordFlow.FORGOT_PASSWORD,
            ChoosePasswordFlow.FORGOT_PASSWORD_WITH_CONFIRMATION_CODE,
        ).contains(choosePasswordFlow)
    }

    private fun navigateToConfirmAccountPage() {
        this.view.navigateToConfirmAccountPage {
            it.emailAddress = emailAddress
        }
    }

    /**
     * Returns without navigating when there is no MFA method, or when the method is SMS and the
     * phone number is missing or blank. A missing number becomes "" for the other methods.
     */
    private fun navigateToConfirmTwoStepsVerificationPage() {
        val emailAddress = this.emailAddress ?: return
        val mfaMethod = sessionRepository.mfaMethod ?: return
        val mfaPhoneNumber = sessionRepository.mfaPhoneNumber ?: ""
        if (mfaMethod == MFAMethod.SMS_MFA && mfaPhoneNumber.isBlank()) return
        this.view.navigateToConfirmTwoStepsVerificationPage { controller ->
            controller.emailAddress = emailAddress
            controller.password = password
            controller.mfaMethod = mfaMethod
            controller.phoneNumber = mfaPhoneNumber
        }
    }

    /**
     * Clears the task so back cannot return to the sign-in screens, and passes a password-changed
     * message for the main page to show.
     */
    private fun navigateToMainPage() {
        this.view.navigateToMainPage(
            mainParameters = MainParameters(
                informationMessageType = InformationMessageType.PASSWORD_SUCCESSFULLY_CHANGED
            ),
            customTransitionType = TransitionType.MODAL_PUSH,
            intentFlagType = IntentFlagType.CLEAR_TASK_AND_NEW_TASK
        )
    }

    /**
     * The order sets priority. A required MFA confirmation comes first, then a pending combined
     * forgot-PIN-and-password flow, then the main page if notifications are allowed. Otherwise the
     * push-permission page opens and returns to MAIN afterwards.
     */
    private fun navigateToNextPage() {
        val forgotPinFlow = this.givingRepository.forgotPinFlow
        if (sessionRepository.mustConfirmSignIn) {
            navigateToConfirmTwoStepsVerificationPage()
        } else if (forgotPinFlow != null && forgotPinFlow.type == ForgotPinFlowType.FORGOT_PIN_AND_FORGOT_PASSWORD) {
            navigateToPinPage(pinFlow = forgotPinFlow.pinFlow)
        } else if (this.view.hasPermission(AndroidPermission.POST_NOTIFICATIONS)) {
            navigateToMainPage()
        } else {
            this.view.navigateToAskOrEnablePushPermissionPage(
                parameters = AskOrEnablePushPermissionParameters(pageToReturnTo = Page.MAIN),
                customTransitionType = TransitionType.MODAL_PUSH
            )
        }
    }

    private fun navigateToPinPage(pinFlow: PinFlow) {
        this.view.navigateToPinPage { controller ->
            controller.pinFlow = pinFlow
        }
    }

    /**
     * Every toggle refreshes the view, so the button and spinner state follow the request even
     * when it fails.
     */
    private fun setLoading(value: Boolean) {
        isLoading = value
        this.view.notifyDataChanged()
    }
}
