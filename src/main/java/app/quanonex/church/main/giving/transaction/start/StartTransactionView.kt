/*
 * Contract between the start-transaction screen and its controller. Unlike the other views here,
 * the data source and delegate are set through setter functions. The screen offers payment methods
 * or a balance top-up, with a minimum cost text and loading states, and reports the user's choices
 * back.
 */
package app.quanonex.church.main.giving.transaction.start

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodViewModel

interface StartTransactionView : DonkeyView {
    /**
     * Giving once with a picked payment method, or topping up the balance and giving from it.
     */
    enum class DonationType {
        GIVE_ONCE,
        TOP_UP_BALANCE_AND_GIVE
    }

    interface DataSource {
        fun isLoading(): Boolean
        fun isStartingTransaction(): Boolean
        /**
         * null when there is no minimum cost text to show.
         */
        fun minimumTransactionCosts(): String?
        fun paymentMethodViewModels(): List<PaymentMethodViewModel>
        fun selectedDonationType(): DonationType
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
        fun onMoreInfoButtonClicked()
        fun onPaymentMethodViewModelSelected(viewModel: PaymentMethodViewModel)
        fun onTopUpBalanceAndGiveSelected()
    }

    /**
     * null when no parameters could be read.
     */
    val parameters: StartTransactionParameters?

    fun setDataSource(dataSource: DataSource)
    fun setDelegate(delegate: Delegate)

    fun navigateBack()
    fun notifyDataChanged()
}
