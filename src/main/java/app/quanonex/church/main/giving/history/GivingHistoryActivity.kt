/*
 * Shows the giving history in a BetterRecyclerView that reads its rows from the local viewModels
 * list, refreshed from the DataSource on each notifyDataChanged. updateUI chooses the loader or
 * the refresh spinner, then swaps the list in, with a diff when animated or a full redraw
 * otherwise. Rows are bound by view model type. Binding the last row with a next-page cursor asks
 * the Delegate for more, once per cursor, as tracked in requestedNextFrom. Refresh, back and the
 * tax overview button go to the Delegate, and the tax overview page is opened here.
 */
package app.quanonex.church.main.giving.history

import app.quanonex.church.common.extension.android.onUiThread
import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.recyclerview.BetterDiffCallback
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.databinding.ViewGivingHistoryBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.giving.history.taxoverview.GivingTaxOverviewActivity
import app.quanonex.church.main.giving.history.viewholders.GivingHistoryBalanceAndTaxRowViewHolder
import app.quanonex.church.main.giving.history.viewholders.GivingHistoryTransactionRowViewHolder

/**
 * Screen listing the balance and tax header, the giving history grouped per payment, and a last
 * row that loads the next page when it comes into view.
 */
class GivingHistoryActivity : DonkeyBaseActivity(), GivingHistoryView, BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    // DataSource & Delegate
    override lateinit var dataSource: GivingHistoryView.DataSource
    override lateinit var delegate: GivingHistoryView.Delegate

    // Binding
    private lateinit var binding: ViewGivingHistoryBinding

    /**
     * The rows the recycler reads. Only updateUI replaces them, so the row count, view types and
     * binding all work from the same list.
     */
    private val viewModels = mutableListOf<GivingHistoryViewModel>()

    /**
     * The cursor of the page last asked for, so a last row shown again does not ask twice.
     */
    private var requestedNextFrom: String? = null

    /**
     * Reading this removes the extra from the intent, so only the first read returns the parameters.
     */
    override val parameters: GivingHistoryParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    moshi.adapter(GivingHistoryParameters::class.java).fromJson(parametersString)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    /**
     * Decides between the close and back icons, and between the modal and plain pop transitions.
     */
    private val isModal: Boolean
        get() = dataSource.transitionType() == TransitionType.MODAL_PUSH

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewGivingHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(if (isModal) R.drawable.ic_close_light else R.drawable.icn_back, getString(R.string.giving_history_title))

        binding.givingHistoryRecyclerView.dataSource = this
        binding.givingHistoryRecyclerView.delegate = this
        // A pull on the list asks the delegate to load again.
        binding.givingHistorySwipeRefreshLayout.setOnRefreshListener { delegate.onRefreshData() }

        updateUI(false)
    }

    // Navigation

    override fun navigateBack() {
        finish(if (isModal) ModalPopActivityTransition else PopActivityTransition)
    }

    override fun navigateToGivingTaxOverviewPage() {
        // The tax overview page is started without parameters.
        startActivity(GivingTaxOverviewActivity::class, null, TransitionType.PUSH)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        updateUI(true)
    }

    fun updateUI(animated: Boolean) {
        val isLoading = dataSource.isLoading()
        val newViewModels = dataSource.viewModels()

        // The first load shows the indicator, a reload with rows on screen the refresh spinner.
        binding.givingHistoryActivityIndicator.isVisible = isLoading && newViewModels.isEmpty()
        // With 10 rows on screen, a reload shows the spinner and hides the loader. A first load
        // with no rows shows the loader instead.
        binding.givingHistorySwipeRefreshLayout.isRefreshing = isLoading && newViewModels.isNotEmpty()
        // Once a load ends, the remembered cursor is cleared. If the last row still carries the
        // same cursor, for example after a failed load, binding it again asks once more.
        if (!isLoading) requestedNextFrom = null

        // A copy of the current rows is taken as the old list, because viewModels itself is
        // cleared and refilled afterwards.
        val callback = DiffCallback(viewModels.toList(), newViewModels)
        if (animated) {
            // The list is replaced inside the block handed to notifyDataSetChanged together with
            // the diff callback.
            binding.givingHistoryRecyclerView.notifyDataSetChanged(callback) {
                viewModels.clear()
                viewModels.addAll(newViewModels)
            }
        } else {
            viewModels.clear()
            viewModels.addAll(newViewModels)
            // Without an adapter, only the list is updated.
            binding.givingHistoryRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    // BetterRecyclerView.DataSource

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = viewModels.size

    /**
     * Layout ids serve as view types. Anything else, including a position past the end, gets the
     * last-item layout.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = when (viewModels.getOrNull(position)) {
        is GivingHistoryBalanceAndTaxViewModel -> R.layout.row_giving_history_balance_and_tax
        is GivingHistoryTransactionViewModel -> R.layout.row_giving_history_transaction
        else -> R.layout.row_giving_history_last_item
    }

    /**
     * The header's tax overview button is wired once, when the holder is created. Any other type
     * gets a plain holder, which is what the last row uses.
     */
    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder = when (viewType) {
        R.layout.row_giving_history_balance_and_tax -> GivingHistoryBalanceAndTaxRowViewHolder(itemView).apply {
            onTaxOverViewButtonClicked = { delegate.onTaxOverviewButtonClicked() }
        }
        R.layout.row_giving_history_transaction -> GivingHistoryTransactionRowViewHolder(itemView)
        else -> BetterViewHolder(itemView)
    }

    // BetterRecyclerView.Delegate

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        when (val viewModel = viewModels.getOrNull(position)) {
            is GivingHistoryBalanceAndTaxViewModel -> (viewHolder as? GivingHistoryBalanceAndTaxRowViewHolder)?.updateWith(viewModel)
            is GivingHistoryTransactionViewModel -> (viewHolder as? GivingHistoryTransactionRowViewHolder)?.updateWith(viewModel)
            is GivingHistoryLastItemViewModel -> {
                // The last row only shows while there is a next page, and asks for it once.
                viewHolder.itemView.isVisible = viewModel.nextFrom != null
                // Suppose the last row is bound with cursor "B" while requestedNextFrom is "A".
                // Then "B" is remembered and onLoadMore is called once. Binding the row again with
                // "B" does nothing until updateUI clears the cursor or a new one arrives.
                if (viewModel.nextFrom != null && viewModel.nextFrom != requestedNextFrom) {
                    requestedNextFrom = viewModel.nextFrom
                    delegate.onLoadMore()
                }
            }
            // A position outside the list binds nothing.
            null -> Unit
        }
    }

    /**
     * The header and the last row are always the same item; transaction rows match by key.
     */
    class DiffCallback(
        oldList: List<GivingHistoryViewModel>,
        newList: List<GivingHistoryViewModel>
    ) : BetterDiffCallback<GivingHistoryViewModel>(oldList, newList) {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList.getOrNull(oldItemPosition)
            val new = newList.getOrNull(newItemPosition)
            return when {
                old is GivingHistoryTransactionViewModel && new is GivingHistoryTransactionViewModel -> old.key == new.key
                // The header and the last row occur once in each list, so matching class
                // identifies them. A transaction row against the header gives false.
                old != null && new != null -> old::class == new::class
                else -> false
            }
        }

        /**
         * Contents are compared with ==, so a row is redrawn whenever its view model differs by
         * equals.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList.getOrNull(oldItemPosition) == newList.getOrNull(newItemPosition)
    }
}
