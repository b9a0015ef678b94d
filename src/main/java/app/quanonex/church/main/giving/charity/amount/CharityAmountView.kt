/*
 * Contract between the charity amount page and its controller. As DataSource, the controller
 * supplies the amount text, the balance, the charity and the input rules. As Delegate, it receives
 * amount changes, back and continue.
 */
package app.quanonex.church.main.giving.charity.amount

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.main.giving.transaction.start.StartTransactionParameters
import app.quanonex.church.model.Charity
import java.text.DecimalFormat

/**
 * Give an amount to a charity from the balance.
 */
interface CharityAmountView : DonkeyView {
    interface DataSource {
        fun amountAsString(): String
        /**
         * Null while the balance is not known.
         */
        fun balanceAsString(): String?
        fun canContinue(): Boolean
        fun charity(): Charity?
        fun decimalFormat(): DecimalFormat
        fun decimalSeparator(): Char
        /**
         * Returns the input when it is accepted, otherwise the last accepted input.
         */
        fun validateAmountInput(amountInput: String): String
    }

    interface Delegate {
        fun onAmountChanged(amount: Double)
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    /**
     * The controller reads this once, when it is built. The implementation clears the extra on
     * that first read.
     */
    val parameters: CharityAmountParameters?

    fun navigateBack()
    fun navigateToStartTransactionPage(parameters: StartTransactionParameters)
    fun notifyDataChanged()
}
