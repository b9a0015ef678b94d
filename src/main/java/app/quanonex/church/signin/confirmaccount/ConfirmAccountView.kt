/*
 * Declares the contract of the account-confirmation page: the controller answers the page's
 * questions through DataSource, receives its taps through Delegate, and drives navigation, the
 * mail app and refreshes through the remaining calls.
 */
package app.quanonex.church.signin.confirmaccount

import app.quanonex.church.donkey.DonkeyView

interface ConfirmAccountView : DonkeyView {

    interface DataSource {
        fun canSendConfirmAccountEmailAgain(): Boolean
        fun emailAddress(): String?
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onOpenMyInBoxButtonClicked()
        fun onSendConfirmAccountEmailAgainButtonClicked()
        fun onWrongEmailAddressButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateToCreateProfilePage()
    fun navigateToEnterEmailPage()
    fun navigateToEnterPasswordPage(controllerPreparationHandler: (Any) -> Unit)
    fun notifyDataChanged()
    fun openMailApp()
}
