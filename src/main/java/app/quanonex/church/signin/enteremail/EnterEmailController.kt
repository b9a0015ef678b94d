/*
 * Keeps the typed e-mail address and a loading flag, derives whether Continue is allowed, and on
 * Continue asks the session repository about the address on an IO coroutine. The answer picks the
 * next page, whose controller receives the address through the preparation handler. Every state
 * change ends in view.notifyDataChanged.
 */
package app.quanonex.church.signin.enteremail

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.Dispatchers

/**
 * The first step of signing in or up: the e-mail address. A confirmed account continues to its
 * password; any other address signs up and chooses a password first.
 */
class EnterEmailController(
    private val view: EnterEmailView,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), EnterEmailView.DataSource, EnterEmailView.Delegate {

    private var emailAddress = ""
    private var isLoading = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    /**
     * Example: "" or "   " gives false, and so does any address while a check is running.
     */
    private val canContinue: Boolean
        get() = emailAddress.isNotBlank() && !isLoading

    // Data source

    override fun canContinue(): Boolean = canContinue

    override fun isLoading(): Boolean = isLoading

    // Delegate

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onContinueButtonClicked() {
        checkEmailAddressIfPossible()
    }

    override fun onEmailAddressChanged(emailAddress: String) {
        this.emailAddress = emailAddress
        view.notifyDataChanged()
    }

    // Actions

    private fun checkEmailAddressIfPossible() {
        if (!canContinue) return
        // Copies the address so text typed during the check does not change what is sent or handed
        // on.
        val emailAddress = emailAddress

        launchWithSupervisorScope(Dispatchers.IO) {
            // Loading makes canContinue false, so taps during the check return at the guard above.
            setLoading(true)
            try {
                val response = sessionRepository.checkEmailAddress(emailAddress)
                // An address that was registered but never confirmed signs up again, which sends
                // a new confirmation code.
                if (response.isRegistered && response.isConfirmed) {
                    navigateToEnterPasswordPage(emailAddress)
                } else {
                    navigateToChoosePasswordPage(emailAddress)
                }
            } catch (exception: Exception) {
                // Any failure, including one from the repository call, goes to onErrorOccurred,
                // and no navigation happens.
                onErrorOccurred(DonkeyError(exception))
            }
            // Reached after either path above, since the exception is caught, so loading ends in
            // both cases.
            setLoading(false)
        }
    }

    // Navigation

    private fun navigateToChoosePasswordPage(emailAddress: String) {
        view.navigateToChoosePasswordPage { controller ->
            controller.emailAddress = emailAddress
        }
    }

    private fun navigateToEnterPasswordPage(emailAddress: String) {
        view.navigateToEnterPasswordPage { controller ->
            controller.emailAddress = emailAddress
        }
    }

    private fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        view.notifyDataChanged()
    }
}
