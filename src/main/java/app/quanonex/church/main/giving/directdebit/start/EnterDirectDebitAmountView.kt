/*
 * Contract between the direct debit amount page and its controller. It matches the charity amount
 * contract, adding a term count, a total over those terms and an info button. Continuing leads to
 * the IBAN page.
 */
package app.quanonex.church.main.giving.directdebit.start

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewController
import app.quanonex.church.model.Fundraiser
import java.text.DecimalFormat

/**
 * Direct debit to a fundraiser, step 1: the amount per term and the total over the fundraiser's
 * terms.
 */
interface EnterDirectDebitAmountView : DonkeyView {
    interface DataSource {
        fun amountAsString(): String
        fun canContinue(): Boolean
        fun decimalFormat(): DecimalFormat
        fun decimalSeparator(): Char
        fun fundraiser(): Fundraiser?
        fun numberOfTerms(): Int
        /**
         * The total over all terms, already formatted for display.
         */
        fun totalAmountAsString(): String
        /**
         * Returns the input when it is accepted, otherwise the text to put back in the field.
         */
        fun validateAmountInput(amountInput: String): String
    }

    interface Delegate {
        fun onAmountChanged(amount: Double)
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
        fun onInfoButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    /**
     * The handler receives the IBAN page's controller when that page starts.
     */
    fun navigateToEnterIbanPage(controllerPreparationHandler: (EnterIbanViewController) -> Unit)
    fun notifyDataChanged()
}
