/*
 * Contract of the tax overview screen: it reads the year, total tax amount and direct debit flag
 * from its DataSource, reports back presses to its Delegate and redraws through updateUI.
 */
package app.quanonex.church.main.giving.history.taxoverview

import app.quanonex.church.donkey.DonkeyView

interface GivingTaxOverview : DonkeyView {
    interface DataSource {
        fun hasDirectDebitTransactions(): Boolean
        fun taxOverviewYear(): Int
        fun totalTaxAmount(): Double
    }

    interface Delegate {
        fun onBackButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun updateUI(animated: Boolean)
}
