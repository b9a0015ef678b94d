package app.quanonex.church.main.giving.history.viewholders

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.common.extension.android.setMarginBottom
import app.quanonex.church.common.extension.android.setMarginTop
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowGivingHistoryTransactionItemInfoBinding

/**
 * A key and value line under the transactions of a history row, such as the payment method or
 * the direct debit terms.
 */
class GivingHistoryTransactionItemInfoRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    private val binding = RowGivingHistoryTransactionItemInfoBinding.bind(itemView)

    /**
     * The key is always shown. A null or empty value hides the value view.
     */
    fun updateWith(key: String, value: String?, marginTop: Int, marginBottom: Int) {
        binding.givingHistoryTransactionItemInfoRowKeyTextView.text = key
        binding.givingHistoryTransactionItemInfoRowValueTextView.text = value
        binding.givingHistoryTransactionItemInfoRowValueTextView.isVisible = !value.isNullOrEmpty()
        // Margins are set on every bind, since a reused holder would otherwise keep the previous
        // row's margins.
        itemView.setMarginTop(marginTop)
        itemView.setMarginBottom(marginBottom)
    }
}
