package app.quanonex.church.signin.forgotpasswordemail

import app.quanonex.church.donkey.DonkeyView

/**
 * Tells that an e-mail with a code to choose a new password was sent; sends it again, opens the
 * mail app or goes on to choose the new password.
 */
interface ForgotPasswordEmailView : DonkeyView {
    interface DataSource {
        /**
         * Null when no address was handed over; the view then formats it as empty.
         */
        fun emailAddress(): String?
        fun canSendForgotPasswordEmailAgain(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onChooseNewPasswordButtonClicked()
        fun onSendForgotPasswordEmailAgainButtonClicked()
        fun onOpenMyInBoxButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    /**
     * The handler receives the choose-password controller untyped and must cast it.
     */
    fun navigateToChoosePasswordPage(controllerPreparationHandler: (Any) -> Unit)
    fun notifyDataChanged()
    fun openMailApp()
}
