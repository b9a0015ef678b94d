/*
 * Runs the page shown after a forgot-password e-mail has been sent, acting as both data source and
 * delegate of its view. It depends on emailAddress being set before the page resumes; without it,
 * the page navigates straight back. Resending goes through a flag, so at most one resend is in
 * flight, and after a successful resend the flag stays off. Choosing a new password opens the next
 * page with a handler that passes on the address and the reset flow.
 */
package app.quanonex.church.signin.forgotpasswordemail

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.signin.choosepassword.ChoosePasswordController
import app.quanonex.church.signin.choosepassword.ChoosePasswordView.ChoosePasswordFlow

import kotlinx.coroutines.Dispatchers

class ForgotPasswordEmailController(private val view: ForgotPasswordEmailView, sessionRepository: SessionRepository) : DonkeyController(
    view = view,
    sessionRepository = sessionRepository
), ForgotPasswordEmailView.DataSource, ForgotPasswordEmailView.Delegate {

    /**
     * Null means the page has nothing to work with; onViewResume then leaves.
     */
    var emailAddress: String? = null

    // / Models

    private var canSendForgotPasswordEmailAgain: Boolean = true

    /**
     * Registers this controller with the view so the view's queries and events reach it.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    // / Methods

    private fun navigateToChoosePasswordPage() {
        // Without an address the tap is ignored.
        val emailAddress = emailAddress ?: return
        // Safe casts mean the handler does nothing when the next controller is of another type.
        val preparationHandler: (Any) -> Unit = { controller ->
            (controller as? ChoosePasswordController)?.emailAddress = emailAddress
            // The code from the e-mail sets a new password; without this flow the page would sign up.
            (controller as? ChoosePasswordController)?.choosePasswordFlow = ChoosePasswordFlow.FORGOT_PASSWORD_WITH_CONFIRMATION_CODE
        }
        view.navigateToChoosePasswordPage(preparationHandler)
    }

    private fun sendForgotPasswordEmailAgainIfPossible() {
        val emailAddress = emailAddress ?: return
        if (!canSendForgotPasswordEmailAgain) return

        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                // Cleared before the request, so a repeated tap during the request is rejected at
                // the guard above.
                setCanSendForgotPasswordEmailAgain(false)
                sessionRepository.sendForgotPasswordEmail(emailAddress = emailAddress)
                view.notifyInformationMessage(InformationMessageType.FORGOT_PASSWORD_EMAIL_SEND_AGAIN)
            } catch (e: Exception) {
                // Enabled again only on failure so the user can retry; after success it stays
                // false, except that it is not saved, so a recreated controller starts at true.
                setCanSendForgotPasswordEmailAgain(true)
                onErrorOccurred(DonkeyError(e))
            }
        }
    }

    override fun onViewResume() {
        super.onViewResume()

        // Also covers a restore with no saved address.
        if (emailAddress == null) {
            view.navigateBack()
        }
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        // Only the address persists across recreation.
        state.set(EMAIL_ADDRESS_KEY, emailAddress)
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        emailAddress = savedState.get(EMAIL_ADDRESS_KEY)
    }

    // / Private

    private fun setCanSendForgotPasswordEmailAgain(value: Boolean) {
        canSendForgotPasswordEmailAgain = value
        view.notifyDataChanged()
    }

    private companion object {
        const val EMAIL_ADDRESS_KEY = "emailAddress"
    }

    // / ForgotPasswordEmailView.DataSource

    override fun emailAddress(): String? = emailAddress

    override fun canSendForgotPasswordEmailAgain(): Boolean {
        return canSendForgotPasswordEmailAgain
    }

    // / ForgotPasswordEmailView.Delegate

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onChooseNewPasswordButtonClicked() {
        navigateToChoosePasswordPage()
    }

    override fun onSendForgotPasswordEmailAgainButtonClicked() {
        sendForgotPasswordEmailAgainIfPossible()
    }

    override fun onOpenMyInBoxButtonClicked() {
        view.openMailApp()
    }
}
