/*
 * Keeps the typed code and a loading flag, which the view reads through DataSource, and reacts to
 * the view's Delegate calls; init installs this controller as both on the view. A continue runs
 * confirmSignIn on the IO dispatcher, moves on after success and reports any exception, with
 * loading set around the call.
 */
package app.quanonex.church.twostepsverification.enable

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.twostepsverification.navigateToNextPageAfterSignIn
import kotlinx.coroutines.Dispatchers

/**
 * Confirms the sign-in that waits for its two-step verification with the code the authenticator
 * app shows, then goes on to the push permission page or the main page.
 */
class EnableSoftwareTokenVerificationController(
    private val view: EnableSoftwareTokenVerificationView,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    EnableSoftwareTokenVerificationView.DataSource,
    EnableSoftwareTokenVerificationView.Delegate {

    private var confirmationCode = ""
    private var loading = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    /**
     * Recomputed on each read; false while the session no longer waits for a sign-in confirmation.
     */
    private val canContinue: Boolean
        get() = confirmationCode.isNotBlank() && !loading && sessionRepository.mustConfirmSignIn

    override fun canContinue() = canContinue
    override fun isLoading() = loading

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onConfirmationCodeChanged(confirmationCode: String) {
        this.confirmationCode = confirmationCode
        view.notifyDataChanged()
    }

    override fun onContinueButtonClicked() {
        // The keyboard action reaches here even while the button is disabled, so the same check is
        // made again.
        if (!canContinue) return
        // Spaces around the code are dropped, so " 123456 " is sent as "123456".
        val confirmationCode = confirmationCode.trim()

        launchWithSupervisorScope(Dispatchers.IO) {
            setLoading(true)
            try {
                sessionRepository.confirmSignIn(confirmationCode)
                view.navigateToNextPageAfterSignIn()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            } finally {
                // Runs after success or failure, so the button is enabled again when a retry is
                // possible.
                setLoading(false)
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        this.loading = loading
        view.notifyDataChanged()
    }
}
