/*
 * Renders a receipt as a description followed by one inflated row per view model. Each updateWith
 * call clears the rows and rebuilds them in list order, so a second call replaces the receipt
 * instead of appending to it. Items and foot notes share the same row layout; foot notes use
 * smaller text and hide their value when it is null.
 */
package app.quanonex.church.main.giving.moneytransfer

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.databinding.RowReceiptItemBinding
import app.quanonex.church.databinding.ViewMoneyTransferReceiptBinding

/**
 * The receipt of a money transfer: a description, then a line per item (a key with its amount) and
 * foot notes in small print.
 */
class MoneyTransferReceiptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ViewMoneyTransferReceiptBinding.inflate(layoutInflater, this, true)

    init {
        // Vertical, so the description and the item container stack.
        orientation = VERTICAL
    }

    fun updateWith(description: String, viewModels: List<ReceiptViewModel>) {
        binding.moneyTransferReceiptDescriptionTextView.text = description
        // Clearing first keeps rows from earlier calls from piling up.
        binding.moneyTransferReceiptItemsContainer.removeAllViews()
        viewModels.forEach { viewModel ->
            val row = RowReceiptItemBinding.inflate(layoutInflater, binding.moneyTransferReceiptItemsContainer, true)
            when (viewModel) {
                is ReceiptItem -> {
                    row.receiptItemKeyTextView.text = viewModel.key
                    row.receiptItemValueTextView.text = viewModel.value
                }
                is ReceiptFootNote -> {
                    row.receiptItemKeyTextView.text = viewModel.key
                    // The float overload of textSize is in scaled pixels, so 12f means 12sp.
                    row.receiptItemKeyTextView.textSize = 12f
                    row.receiptItemValueTextView.text = viewModel.value
                    row.receiptItemValueTextView.textSize = 12f
                    // Only foot notes hide an absent value; item rows leave the value view's
                    // visibility as inflated.
                    row.receiptItemValueTextView.isVisible = viewModel.value != null
                }
            }
        }
    }
}
