/*
 * Contract for the IBAN step of a direct debit to a fundraiser, reached from the amount step. The
 * controller supplies the banks, the fundraiser, the IBAN typed so far and whether to allow
 * continuing. It hears IBAN edits, back and continue.
 */
package app.quanonex.church.main.giving.directdebit.iban

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Bank
import app.quanonex.church.model.Fundraiser

interface EnterIbanView : DonkeyView {
    interface DataSource {
        fun banks(): List<Bank>
        fun canContinue(): Boolean
        fun fundraiser(): Fundraiser?
        fun iban(): String
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
        fun onIbanChanged(value: String)
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun notifyDataChanged()
    fun updateUI(animated: Boolean)
}
