/*
 * Runs the account confirmation page. While the view is resumed, it asks the session repository
 * every two seconds whether the address is confirmed, then goes to profile creation or the
 * password page. The address comes from the emailAddress property or from saved state. The resend
 * button is guarded by a flag that the view reads through the data source.
 */
package app.quanonex.church.signin.confirmaccount

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.launchWithSupervisorScopeAndReturnJob
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.signin.enterpassword.EnterPasswordController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class ConfirmAccountController(private val view: ConfirmAccountView, sessionRepository: SessionRepository) :
    DonkeyController(view, sessionRepository),
    ConfirmAccountView.DataSource,
    ConfirmAccountView.Delegate {

    /**
     * Holds the latest polling job. Each round launches a new job and overwrites this field, so
     * onViewPause cancels whichever round is currently waiting.
     */
    private var checkEmailAddressJob: Job? = null

    /**
     * Cleared before a resend and set back only if the resend fails. After one successful resend
     * it stays off for this controller's life, because it is not saved in onViewSave.
     */
    private var canSendConfirmAccountEmailAgain = true

    init {
        view.dataSource = this
        view.delegate = this
    }

    // Attributes

    var emailAddress: String? = null

    // Actions

    // Polls every two seconds until the account is confirmed
    private fun checkIfUserAlreadyHasConfirmedHisAccount() {
        // Reads the property once, so the round checks one address. With no address, nothing is
        // polled.
        val emailAddress = emailAddress ?: return

        // Dispatchers.IO is the context the polling runs on, shared with resendConfirmAccountEmail.
        checkEmailAddressJob = launchWithSupervisorScopeAndReturnJob(Dispatchers.IO) {
            try {
                val response = sessionRepository.checkEmailAddress(emailAddress)
                if (response.isConfirmed) {
                    navigateToNextPage()
                    return@launchWithSupervisorScopeAndReturnJob
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            // The delay is outside the try, so cancellation during the wait ends the loop rather
            // than reaching the catch.
            delay(2000)
            // Starts the next round as a fresh job. A check that threw is retried this way two
            // seconds later.
            checkIfUserAlreadyHasConfirmedHisAccount()
        }
    }

    private fun resendConfirmAccountEmail() {
        launchWithSupervisorScope(Dispatchers.IO) {
            val emailAddress = emailAddress ?: return@launchWithSupervisorScope

            try {
                // Disabled before the request starts, so the view can show the button as
                // unavailable while it runs.
                setCanSendConfirmAccountEmailAgain(false)
                sessionRepository.resendConfirmationCode(emailAddress)
                view.notifyInformationMessage(InformationMessageType.CONFIRM_ACCOUNT_EMAIL_SEND_AGAIN)
            } catch (error: Exception) {
                setCanSendConfirmAccountEmailAgain(true)
                onErrorOccurred(DonkeyError(error))
            }
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        val bundle = savedState.bundle

        // onViewSave stores this value with putString, so the cast to String holds.
        val emailAddress = if (bundle.containsKey(KEY_EMAIL_ADDRESS))
            bundle.get(KEY_EMAIL_ADDRESS) as String
        else
            null

        // Without a saved address the page sends the user back to the email page when created.
        this.emailAddress = emailAddress
    }

    // Navigation

    private fun navigateToEnterPasswordPage() {
        // Passes the same address on, expecting the next page's controller to be an
        // EnterPasswordController.
        view.navigateToEnterPasswordPage { controller ->
            (controller as EnterPasswordController).emailAddress = emailAddress
        }
    }

    private fun navigateToNextPage() {
        // When the repository can already sign in, the password step is skipped.
        if (sessionRepository.canSignIn)
            view.navigateToCreateProfilePage()
        else
            navigateToEnterPasswordPage()
    }

    // Event handlers

    private fun resendConfirmAccountEmailIfPossible() {
        if (canSendConfirmAccountEmailAgain)
            resendConfirmAccountEmail()
    }

    private fun resetSessionAndNavigateToEnterEmailPage() {
        // Clears the stored email and password, so the email page starts over.
        sessionRepository.resetEmailAddressAndPassword()
        view.navigateToEnterEmailPage()
    }

    // Setters and getters

    private fun setCanSendConfirmAccountEmailAgain(canSendConfirmAccountEmailAgain: Boolean) {
        this.canSendConfirmAccountEmailAgain = canSendConfirmAccountEmailAgain
        // Triggers the view to re-read canSendConfirmAccountEmailAgain through the data source.
        view.notifyDataChanged()
    }

    // #Donkey view override

    override fun onViewCreate() {
        super.onViewCreate()

        if (emailAddress == null) {
            view.navigateToEnterEmailPage()
        }
    }

    override fun onViewPause() {
        super.onViewPause()
        // Polling stops while the page is hidden. onViewResume starts a new round at once.
        checkEmailAddressJob?.cancel()
    }

    override fun onViewResume() {
        super.onViewResume()
        checkIfUserAlreadyHasConfirmedHisAccount()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        val emailAddress = emailAddress
        val bundle = state.bundle

        // Removing the key when there is no address keeps an older saved address from being
        // restored.
        if (emailAddress == null)
            bundle.remove(KEY_EMAIL_ADDRESS)
        else
            bundle.putString(KEY_EMAIL_ADDRESS, emailAddress)
    }

    // #Event handler override

    override fun onBackButtonClicked() {
        // Back does nothing here. The wrong-address button is the way back to the email page.
        return
    }

    override fun onOpenMyInBoxButtonClicked() {
        view.openMailApp()
    }

    override fun onSendConfirmAccountEmailAgainButtonClicked() {
        resendConfirmAccountEmailIfPossible()
    }

    override fun onWrongEmailAddressButtonClicked() {
        resetSessionAndNavigateToEnterEmailPage()
    }

    // #Data source override

    override fun emailAddress(): String? = emailAddress

    override fun canSendConfirmAccountEmailAgain() = canSendConfirmAccountEmailAgain

    companion object {
        private const val KEY_EMAIL_ADDRESS = "emailAddress"
    }

}
