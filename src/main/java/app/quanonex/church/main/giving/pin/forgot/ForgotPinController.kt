package app.quanonex.church.main.giving.pin.forgot

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.ForgotPinFlowType
import app.quanonex.church.model.PinFlow
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.signin.forgotpasswordemail.ForgotPasswordEmailController
import kotlinx.coroutines.Dispatchers

/**
 * A forgotten PIN is reset together with the password: the forgot-password e-mail is sent to the
 * signed-in user's address, and once a new password is chosen the PIN page of the flow opens to
 * create a new PIN.
 */
class ForgotPinController(
    private val view: ForgotPinView,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), ForgotPinView.DataSource, ForgotPinView.Delegate {

    /** Set by the PIN page that opens this page. */
    var pinFlow: PinFlow = PinFlow()

    private var isSending = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    private fun sendForgotPasswordEmail() {
        // With no e-mail address for the session nothing is sent, and the tap does nothing.
        val emailAddress = sessionRepository.getEmailAddress() ?: return
        // Ignored while an e-mail is being sent.
        if (isSending) return
        // The flag is set before the coroutine starts, so a tap while it runs returns above.
        isSending = true
        view.notifyDataChanged()
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                sessionRepository.sendForgotPasswordEmail(emailAddress = emailAddress)
                // The flow is stored only after the e-mail went out, so a failed send leaves no
                // pending flow. While it is pending, PinController creates a new PIN instead of
                // asking for the old one.
                givingRepository.forgotPinFlow = ForgotPinFlow(
                    type = ForgotPinFlowType.FORGOT_PIN_AND_FORGOT_PASSWORD,
                    pinFlow = pinFlow
                )
                // The cast uses as?, so a controller of another type is left unprepared rather
                // than throwing.
                view.navigateToForgotPasswordEmailPage { controller ->
                    (controller as? ForgotPasswordEmailController)?.emailAddress = emailAddress
                }
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            }
            // The flag resets on success and failure alike. It is set from the IO thread, and the
            // view moves the refresh to the UI thread.
            isSending = false
            view.notifyDataChanged()
        }
    }

    // ForgotPinView.DataSource

    override fun emailAddress(): String? = sessionRepository.getEmailAddress()

    override fun isSending(): Boolean = isSending

    // ForgotPinView.Delegate

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onSendButtonClicked() {
        sendForgotPasswordEmail()
    }

    // Lifecycle

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        // isSending is not saved, so a restored page is never in the sending state.
        state.set("pinFlow", pinFlow)
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        pinFlow = savedState.get<PinFlow>("pinFlow") ?: pinFlow
    }
}
