/*
 * Renders one giving-history entry as a date and time header above a nested BetterRecyclerView.
 * The nested list shows the entry's transactions followed by info rows that depend on the payment
 * method. This holder is the nested list's data source and delegate, so the private viewModels
 * list is the state shared by updateWith and every callback. updateWith builds a new list, diffs
 * it against a snapshot of the current one and swaps the contents inside the notify block.
 * prepareForReuse empties the list and resets the nested view.
 */
package app.quanonex.church.main.giving.history.viewholders

import android.text.format.DateUtils
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.datetime.format
import app.quanonex.church.common.extension.datetime.getNow
import app.quanonex.church.common.extension.datetime.toShortStyleString
import app.quanonex.church.common.extension.widget.recyclerview.dp
import app.quanonex.church.common.extension.widget.recyclerview.context
import app.quanonex.church.common.extension.widget.recyclerview.getString
import app.quanonex.church.common.ui.recyclerview.BetterDiffCallback
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowGivingHistoryTransactionBinding
import app.quanonex.church.main.giving.history.GivingHistoryTransaction
import app.quanonex.church.main.giving.history.GivingHistoryTransactionItemRowViewHolder
import app.quanonex.church.main.giving.history.GivingHistoryTransactionViewModel
import org.joda.time.LocalDate

class GivingHistoryTransactionRowViewHolder(itemView: View) : BetterViewHolder(itemView), BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    private val binding = RowGivingHistoryTransactionBinding.bind(itemView)

    /**
     * Replaced only inside the block passed to notifyDataSetChanged, and cleared in
     * prepareForReuse; numberOfRows and the delegate callbacks read it directly.
     */
    private val viewModels: MutableList<TransactionViewModel> = mutableListOf()


    /**
     * Wired once, so every later callback from the nested list comes back to this holder.
     */
    init {
        binding.givingHistoryTransactionRowRecyclerView.dataSource = this
        binding.givingHistoryTransactionRowRecyclerView.delegate = this
    }


    // region Updating

    fun updateWith(viewModel: GivingHistoryTransactionViewModel) {
        val startDate = viewModel.createdAt.toLocalDate()

        binding.givingHistoryTransactionRowDateTextView.text = startDate.formatToGivingHistoryDate()
        binding.givingHistoryTransactionRowTimeTextView.text = viewModel.createdAt.toLocalTime().toShortStyleString(context)

        val viewModels = viewModel.toTransactionViewModels()
        // The toList() snapshot keeps the diff's old items intact while the block clears and
        // refills the backing list.
        binding.givingHistoryTransactionRowRecyclerView.notifyDataSetChanged(DiffCallback(this@GivingHistoryTransactionRowViewHolder.viewModels.toList(), viewModels)) {
            this@GivingHistoryTransactionRowViewHolder.viewModels.clear()
            this@GivingHistoryTransactionRowViewHolder.viewModels.addAll(viewModels)
        }
    }

    /**
     * Transaction rows always come first, followed by zero, one or two info rows chosen by
     * paymentMethod.
     */
    private fun GivingHistoryTransactionViewModel.toTransactionViewModels(): List<TransactionViewModel> {
        // This becomes "+ " plus the formatted cost, or an empty string when there are no costs;
        // only the fallback branch uses it.
        val formattedFee = transactionCosts?.let { "+ ${transactionCosts.formatAsCurrency()}" }.orEmpty()

        val viewModels: MutableList<TransactionViewModel> = mutableListOf()
        viewModels.addAll(transactions.map { TransactionItemViewModel(it) })

        when (paymentMethod) {
            "BALANCE" -> {
                val transactionIncludedAdminCorrection = transactions.any { it.isAdminCorrection() }
                // If any transaction is an admin correction, only the transaction rows are shown,
                // with no balance info row.
                if (transactionIncludedAdminCorrection) return viewModels

                val infoViewModel = TransactionInfoItemViewModel(getString(R.string.giving_history_transaction_info_payment_method_balance), null, dp(16), dp(16))
                viewModels.add(infoViewModel)
            }
            "DIRECT_DEBIT" -> {
                // Missing directDebitInformation is treated as no end date, 0 terms, not canceled
                // and a 0.0 total.
                val haveEndDate = directDebitInformation?.hasEndDate == true
                val numberOfTerms = directDebitInformation?.numberOfTerms ?: 0
                val canceledAt = directDebitInformation?.canceledAt
                val totalAmount = directDebitInformation?.totalAmount ?: 0.0
                // When a second info row follows, the first row's bottom margin drops to 0 and the
                // follow-up row uses an 8dp top margin.
                val shouldShowTotalDateRow = canceledAt != null || (haveEndDate && numberOfTerms > 0)

                // Worked case: with an end date, 3 terms and no cancellation, the value is the
                // terms-left text for 3, the bottom margin is 0, and a total-amount row follows.
                // With no end date the value is the infinite text even when canceled.
                val infoViewModel = TransactionInfoItemViewModel(getString(R.string.giving_history_direct_debit_overview_button), if (!haveEndDate) {
                    getString(R.string.giving_history_direct_debit_infinite_transaction)
                } else if (canceledAt == null && numberOfTerms > 0) {
                    getString(R.string.giving_history_direct_debit_amount_of_transactions_left_transaction, numberOfTerms)
                } else {
                    ""
                }, dp(16), if (shouldShowTotalDateRow) 0 else dp(16))
                viewModels.add(infoViewModel)

                // Cancellation wins over the total-amount row, so at most one of these two rows is
                // added.
                if (canceledAt != null) {
                    val canceledAtDate = canceledAt.toLocalDate()
                    val infoCanceledAtDateViewModel = TransactionInfoItemViewModel(getString(R.string.giving_history_direct_debit_canceled_date_transaction), canceledAtDate.formatToCanceledAtDate(), dp(8), dp(16))
                    viewModels.add(infoCanceledAtDateViewModel)
                } else if (haveEndDate && numberOfTerms > 0) {
                    val infoTotalAmountViewModel = TransactionInfoItemViewModel(getString(R.string.giving_history_direct_debit_total_amount_transaction), totalAmount.formatAsCurrency(), dp(8), dp(16))
                    viewModels.add(infoTotalAmountViewModel)
                }
            }
            else -> {
                val infoViewModel = TransactionInfoItemViewModel(getString(R.string.giving_history_transaction_payment_method_transaction, paymentMethodName.orEmpty()), formattedFee, dp(16), dp(16))
                viewModels.add(infoViewModel)
            }
        }

        return viewModels
    }


    /**
     * A date in the current year shows weekday and date only, and any other year also shows the
     * year. The first character is title-cased because the formatted string may start in
     * lowercase.
     */
    private fun LocalDate.formatToGivingHistoryDate(): String {
        val currentYear = getNow().year

        return format(context, if (year == currentYear) DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY else DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_YEAR)
            .replaceFirstChar { it.titlecase() }
    }

    private fun LocalDate.formatToCanceledAtDate(): String {
        return format(context, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
    }

    // endregion


    // region Data source

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int {
        return viewModels.size
    }

    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int {
        // The view type is a layout id; any non-transaction model, and any out-of-range position,
        // maps to the info layout.
        return viewModels.getOrNull(position)?.let {
            return@let if (it is TransactionItemViewModel) R.layout.row_giving_history_transaction_item else R.layout.row_giving_history_transaction_item_info
        } ?: R.layout.row_giving_history_transaction_item_info
    }

    /**
     * Clearing the list and resetting the nested view stops a recycled holder from showing the
     * previous entry's rows.
     */
    override fun prepareForReuse() {
        super.prepareForReuse()

        viewModels.clear()
        binding.givingHistoryTransactionRowRecyclerView.reset()
    }

    // endregion


    // region Delegate

    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder {
        // The layout id doubles as the view type, so the same id that viewTypeForRow returns picks
        // the holder class.
        return if (viewType == R.layout.row_giving_history_transaction_item) GivingHistoryTransactionItemRowViewHolder(itemView) else GivingHistoryTransactionItemInfoRowViewHolder(itemView)
    }

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        val viewModel = viewModels.getOrNull(position)

        // The model type and the holder type must both match; on a mismatch or an out-of-range
        // position the holder is left unchanged.
        if (viewModel is TransactionItemViewModel && viewHolder is GivingHistoryTransactionItemRowViewHolder) {
            viewHolder.updateWith(viewModel.transaction)
        }
        if (viewModel is TransactionInfoItemViewModel && viewHolder is GivingHistoryTransactionItemInfoRowViewHolder) {
            viewHolder.updateWith(viewModel.key, viewModel.value, viewModel.marginTop, viewModel.marginBottom)
        }
    }

    // endregion


    // region Diff callback

    class DiffCallback(private var oldItems: List<TransactionViewModel>, private var newItems: List<TransactionViewModel>) : BetterDiffCallback<TransactionViewModel>(oldItems, newItems) {

        /**
         * Transactions match by id, and info rows match by their key text, which is the localized
         * label. A transaction row and an info row never match.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems.getOrNull(oldItemPosition) ?: return false
            val newItem = newItems.getOrNull(newItemPosition) ?: return false

            return when {
                (oldItem is TransactionItemViewModel && newItem is TransactionItemViewModel) -> oldItem.transaction.id == newItem.transaction.id
                (oldItem is TransactionInfoItemViewModel && newItem is TransactionInfoItemViewModel) -> oldItem.key == newItem.key
                else -> false
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses data-class equality; two out-of-range positions both yield null and count as
            // equal.
            return oldItems.getOrNull(oldItemPosition) == newItems.getOrNull(newItemPosition)
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // No payload, so changed rows get a full rebind.
            return null
        }
    }

    // endregion


    // region View models

    sealed class TransactionViewModel

    /**
     * Equality compares the wrapped transaction, which decides areContentsTheSame for item rows.
     */
    data class TransactionItemViewModel(val transaction: GivingHistoryTransaction) : TransactionViewModel()

    /**
     * The margins hold values as produced by dp() and are passed unchanged to the info row holder.
     */
    data class TransactionInfoItemViewModel(val key: String, val value: String?, val marginTop: Int, val marginBottom: Int) : TransactionViewModel()

    // endregion

}
