package app.quanonex.church.main.giving

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.main.giving.charity.amount.CharityAmountParameters
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountController
import app.quanonex.church.model.Charity
import app.quanonex.church.model.Fundraiser

/**
 * The Giving tab: the signed-in user's balance and what was given this tax year, with the ways to
 * top up the balance and to see the giving history, and the charities and fundraisers to give to.
 */
interface GivingView : DonkeyView {
    interface DataSource {
        /**
         * Null when no balance is known; the balance line is then hidden.
         */
        fun balance(): Double?
        fun charities(): List<Charity>
        /**
         * Each fundraiser gets its own card; an empty charity list gives no charities card.
         */
        fun fundraisers(): List<Fundraiser>
        fun isLoading(): Boolean
        /**
         * The year shown with totalTaxAmount.
         */
        fun taxOverviewYear(): Int
        /**
         * Null hides the tax line.
         */
        fun totalTaxAmount(): Double?
    }

    interface Delegate {
        fun onCharitySelected(charity: Charity)
        fun onFundraiserSelected(fundraiser: Fundraiser)
        fun onGiveToCharitiesButtonClicked()
        fun onGiveToFundraiserWithDirectDebitButtonClicked(fundraiser: Fundraiser)
        fun onGiveToFundraiserWithExternalPaymentMethodButtonClicked(fundraiser: Fundraiser)
        fun onGivingHistoryButtonClicked()
        fun onRefresh()
        fun onTopUpBalanceButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateToCharityAmountPage(parameters: CharityAmountParameters)
    /**
     * The handler receives the new page's controller so it can be set up, e.g. with the fundraiser
     * to give to.
     */
    fun navigateToEnterDirectDebitAmountPage(controllerPreparationHandler: (EnterDirectDebitAmountController) -> Unit)
    fun notifyDataChanged()

    /** Lets the user pick the charity to give to. */
    fun showCharities(charities: List<Charity>)

    /** Opens the fundraiser: its content and its ways to give. */
    fun showFundraiser(fundraiser: Fundraiser)
}
