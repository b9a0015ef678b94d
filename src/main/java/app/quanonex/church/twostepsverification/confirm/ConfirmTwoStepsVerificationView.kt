package app.quanonex.church.twostepsverification.confirm

import app.quanonex.church.donkey.DonkeyView

/**
 * Confirms a sign-in that needs two-step verification with the code that was sent by SMS.
 */
interface ConfirmTwoStepsVerificationView : DonkeyView {
    /**
     * Read by the view on every refresh.
     */
    interface DataSource {
        fun canConfirm(): Boolean
        fun isLoading(): Boolean
        /**
         * Shown in the info text; null formats as empty.
         */
        fun phoneNumber(): String?
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onConfirmButtonClicked()
        fun onConfirmationCodeChanged(confirmationCode: String)
        fun onSendConfirmationCodeAgainButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun notifyDataChanged()
}
