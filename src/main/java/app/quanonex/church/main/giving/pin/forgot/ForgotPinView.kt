/*
 * Contract between the forgot-PIN screen and its controller: the controller sets dataSource and
 * delegate, supplies the e-mail address and sending state, and drives navigation.
 */
package app.quanonex.church.main.giving.pin.forgot

import app.quanonex.church.donkey.DonkeyView

interface ForgotPinView : DonkeyView {
    interface DataSource {
        fun emailAddress(): String?
        fun isSending(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onSendButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun navigateToForgotPasswordEmailPage(controllerPreparationHandler: (Any) -> Unit)
    fun notifyDataChanged()
}
