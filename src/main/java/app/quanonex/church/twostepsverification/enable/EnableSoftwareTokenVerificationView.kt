package app.quanonex.church.twostepsverification.enable

import app.quanonex.church.donkey.DonkeyView

/**
 * Completes a sign-in with the code of an authenticator app (a software token).
 */
interface EnableSoftwareTokenVerificationView : DonkeyView {
    /**
     * Read by the view on every refresh; canContinue covers the code, loading and a pending
     * sign-in.
     */
    interface DataSource {
        fun canContinue(): Boolean
        fun isLoading(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onConfirmationCodeChanged(confirmationCode: String)
        fun onContinueButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun notifyDataChanged()
}
