/*
 * Contract between the amount-entry screen and its controller. Through the data source the
 * controller supplies the amount text, formatting, validation, donation, payment method and
 * loading state. Through the delegate it receives amount changes and button clicks.
 */
package app.quanonex.church.main.giving.transaction.enteramount

import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.SelectedPaymentMethod
import java.text.DecimalFormat

interface EnterTransactionAmountView : DonkeyView {
    interface DataSource {
        fun amountAsString(): String
        fun canContinue(): Boolean
        /**
         * Used to parse accepted input into a Double; the separator builds the hint, e.g. "0,00".
         */
        fun decimalFormat(): DecimalFormat
        fun decimalSeparator(): Char
        fun donationAmount(): Double?
        fun fundraiser(): Fundraiser?
        fun isLoading(): Boolean
        fun selectedPaymentMethod(): SelectedPaymentMethod?
        fun transitionType(): TransitionType?
        fun validateAmountInput(amountInput: String): String
    }

    interface Delegate {
        fun onAmountChanged(amount: Double)
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
        fun onInformationButtonClicked()
        fun onSelectPaymentMethodButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    /**
     * The implementation removes the extra on reading, so only the first read returns the
     * parameters.
     */
    val parameters: EnterTransactionAmountParameters?

    fun navigateBack()
    fun notifyDataChanged()
}
