/*
 * Defines the contract of the giving history screen. The view reads its rows, loading state,
 * direct debit flag and transition from a DataSource. It reports loading more, refreshing, the tax
 * overview button and back presses to a Delegate, and is told by it to navigate or redraw.
 */
package app.quanonex.church.main.giving.history

import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView

interface GivingHistoryView : DonkeyView {
    interface DataSource {
        fun hasDirectDebitTransactions(): Boolean
        fun isLoading(): Boolean
        fun viewModels(): List<GivingHistoryViewModel>
        fun transitionType(): TransitionType
    }

    interface Delegate {
        fun onLoadMore()
        fun onTaxOverviewButtonClicked()
        fun onRefreshData()
        fun onBackButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: GivingHistoryParameters?

    fun navigateBack()
    fun navigateToGivingTaxOverviewPage()
    fun notifyDataChanged()
}
