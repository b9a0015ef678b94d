/*
 * Holds what the sign-in page hands over, plus the typed code and a loading flag, and serves as
 * both data source and delegate of its view. Confirm sends the trimmed code to the session
 * repository and moves on after the sign-in. Send again repeats the sign-in with the stored
 * address and password. Both run on IO coroutines bracketed by setLoading, and the handed-over
 * values are saved and restored with the view state.
 */
package app.quanonex.church.twostepsverification.confirm

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.MFAMethod
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.twostepsverification.navigateToNextPageAfterSignIn
import kotlinx.coroutines.Dispatchers

/**
 * Confirms a sign-in with the code of its two-step verification. The page that signed in hands
 * over the address, password, method and phone number; the password signs in again to have a new
 * code sent.
 */
class ConfirmTwoStepsVerificationController(
    private val view: ConfirmTwoStepsVerificationView,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    ConfirmTwoStepsVerificationView.DataSource,
    ConfirmTwoStepsVerificationView.Delegate {

    /**
     * These are public so the previous page's preparation handler can set them; they stay null
     * until then.
     */
    var emailAddress: String? = null
    var password: String? = null
    var mfaMethod: MFAMethod? = null
    var phoneNumber: String? = null

    private var confirmationCode = ""
    private var loading = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    /**
     * Example: "" or "  " gives false, while "123456" gives true unless a request is running.
     */
    private val canConfirm: Boolean
        get() = confirmationCode.isNotBlank() && !loading

    // DataSource

    override fun canConfirm() = canConfirm
    override fun isLoading() = loading
    /**
     * Returned as is; the view formats null as an empty string.
     */
    override fun phoneNumber() = phoneNumber

    // Delegate

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onConfirmButtonClicked() {
        confirmSignInIfPossible()
    }

    override fun onConfirmationCodeChanged(confirmationCode: String) {
        this.confirmationCode = confirmationCode
        view.notifyDataChanged()
    }

    override fun onSendConfirmationCodeAgainButtonClicked() {
        sendConfirmationCodeAgainIfPossible()
    }

    // Lifecycle

    override fun onViewResume() {
        // Only emailAddress and password are checked; without mfaMethod or phoneNumber the page
        // stays.
        super.onViewResume()
        // Without the sign-in to confirm there is nothing to do on this page.
        if (emailAddress == null || password == null) view.navigateBack()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        // The four values go under fixed keys that onViewRestore reads back, so they survive the
        // view state being recreated.
        state["emailAddress"] = emailAddress
        state["password"] = password
        state["mfaMethod"] = mfaMethod
        state["phoneNumber"] = phoneNumber
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        emailAddress = savedState["emailAddress"]
        password = savedState["password"]
        mfaMethod = savedState["mfaMethod"]
        phoneNumber = savedState["phoneNumber"]
    }

    // Private

    private fun confirmSignInIfPossible() {
        if (!canConfirm) return
        // Trimmed after the guard: " 123456 " is sent as "123456", while a code of spaces only
        // never passes canConfirm.
        val confirmationCode = confirmationCode.trim()

        launchWithSupervisorScope(Dispatchers.IO) {
            setLoading(true)
            try {
                sessionRepository.confirmSignIn(confirmationCode)
                // Reached only when confirmSignIn returns without throwing; otherwise the catch
                // reports the error instead.
                view.navigateToNextPageAfterSignIn()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            } finally {
                setLoading(false)
            }
        }
    }

    /**
     * Signing in again starts a new two-step verification, which sends a new code.
     */
    private fun sendConfirmationCodeAgainIfPossible() {
        // Unlike Confirm, resending needs no code, only that no request is running and that both
        // credentials are present.
        if (loading) return
        val emailAddress = emailAddress ?: return
        val password = password ?: return

        launchWithSupervisorScope(Dispatchers.IO) {
            setLoading(true)
            try {
                sessionRepository.signIn(emailAddress, password)
                // Tells the user a new code was sent, and only after the repeated sign-in
                // succeeds.
                view.notifyInformationMessage(InformationMessageType.MFA_CONFIRMATION_CODE_SEND_AGAIN)
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            } finally {
                setLoading(false)
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        this.loading = loading
        view.notifyDataChanged()
    }
}
