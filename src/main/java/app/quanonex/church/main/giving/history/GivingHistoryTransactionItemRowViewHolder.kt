package app.quanonex.church.main.giving.history

import android.view.View
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowGivingHistoryTransactionItemBinding

/**
 * One transaction of a history row: what it went to and its amount.
 */
class GivingHistoryTransactionItemRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    private val binding = RowGivingHistoryTransactionItemBinding.bind(itemView)

    fun updateWith(transaction: GivingHistoryTransaction) {
        binding.givingHistoryTransactionItemRowNameTextView.text = transaction.name.orEmpty()
        binding.givingHistoryTransactionItemRowAmountTextView.text = transaction.amount.formatAsCurrency()
    }
}
