/*
 * Contract of the money transfer result screen, which extends AuthorizeWithPinView. The view reads
 * loading, error, payment status, the receipt view model and the next step from its DataSource. It
 * reports back presses and the next step button to its Delegate.
 */
package app.quanonex.church.main.giving.moneytransfer

import app.quanonex.church.authorizewithpin.AuthorizeWithPinView
import app.quanonex.church.model.PaymentStatus

interface MoneyTransferView : AuthorizeWithPinView {
    /**
     * What the button under the result does.
     */
    enum class MoneyTransferNextStep {
        CLOSE,
        TRY_AGAIN,
        PROTECT_BALANCE
    }

    interface DataSource {
        val isLoading: Boolean
        val isErrorOccurred: Boolean
        fun nextStep(): MoneyTransferNextStep
        fun paymentStatus(): PaymentStatus?
        fun viewModel(): MoneyTransferViewModel?
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onNextStepButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: MoneyTransferParameters?
    val externalTransactionKey: String?
    val fundraiserId: String?

    fun notifyDataChanged()
    fun updateUI(animated: Boolean)
}

