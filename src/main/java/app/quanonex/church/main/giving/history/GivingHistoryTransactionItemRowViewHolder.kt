package app.quanonex.church.main.giving.history

import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.widget.recyclerview.getString
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowGivingHistoryTransactionItemBinding

/**
 * One transaction of a history row: the charity or fundraiser it went to, or a deposit on the
 * balance, with its amount.
 */
class GivingHistoryTransactionItemRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    private val binding = RowGivingHistoryTransactionItemBinding.bind(itemView)

    fun updateWith(transaction: GivingHistoryTransaction) {
        // The charity name comes first, then the fundraiser name. Only when both are null does it
        // show the admin correction or balance deposit label.
        binding.givingHistoryTransactionItemRowNameTextView.text = transaction.charityName
            ?: transaction.fundraiserName
            ?: getString(if (transaction.isAdminCorrection()) R.string.giving_history_transaction_admin_correction else R.string.giving_history_transaction_balance_deposit)
        // The amount is shown as currency with whatever sign it carries.
        binding.givingHistoryTransactionItemRowAmountTextView.text = transaction.amount.formatAsCurrency()
    }
}
