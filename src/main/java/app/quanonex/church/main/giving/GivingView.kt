package app.quanonex.church.main.giving

import app.quanonex.church.donkey.DonkeyView

/**
 * The Giving tab: the signed-in user's balance and what was given this tax year, with the ways to
 * top up the balance and to see the giving history.
 */
interface GivingView : DonkeyView {
    interface DataSource {
        fun balance(): Double?
        fun isLoading(): Boolean
        fun taxOverviewYear(): Int
        fun totalTaxAmount(): Double?
    }

    interface Delegate {
        fun onGivingHistoryButtonClicked()
        fun onRefresh()
        fun onTopUpBalanceButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun notifyDataChanged()
}
