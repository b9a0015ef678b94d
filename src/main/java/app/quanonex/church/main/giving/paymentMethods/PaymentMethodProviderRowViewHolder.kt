/*
 * Binds a PaymentMethodProviderViewModel to one provider row. updateWith sets the bottom margin,
 * the name and the optional transaction costs, then calls updateSelectedState to swap the
 * background and checkbox. updateSelectedState can also be called alone to refresh the selection
 * without rebinding the text.
 */
package app.quanonex.church.main.giving.paymentMethods

import android.view.View
import androidx.core.view.isInvisible

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.setMarginBottom
import app.quanonex.church.common.extension.widget.recyclerview.dp
import app.quanonex.church.common.extension.widget.recyclerview.drawable
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowPaymentMethodProviderBinding

class PaymentMethodProviderRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    private val binding = RowPaymentMethodProviderBinding.bind(itemView)

    fun updateSelectedState(viewModel: PaymentMethodProviderViewModel) {
        // Drawable resources for the selected and unselected row backgrounds
        val backgroundResource = if (viewModel.isSelected) {
            R.drawable.background_list_item_selected_active
        } else {
            R.drawable.background_list_item_selected_inactive
        }
        binding.root.background = drawable(backgroundResource)
        // isInvisible keeps the checkbox's layout space while hidden, so the row does not shift
        // when selection toggles.
        binding.checkBoxImageView.isInvisible = !viewModel.isSelected
    }

    fun updateWith(viewModel: PaymentMethodProviderViewModel) {
        // Only the last row gets 16dp of bottom spacing; others are set back to 0 because a
        // recycled holder may keep an earlier margin.
        val marginBottom = if (viewModel.isLastItem) {
            dp(16)
        } else {
            0
        }
        binding.root.setMarginBottom(marginBottom)
        binding.nameTextView.text = viewModel.paymentMethodProvider.name
        // Null clears cost text left from a previously bound provider when costs are hidden.
        binding.transactionCostsTextView.text = if (viewModel.showTransactionCosts) {
            viewModel.paymentMethodProvider.formattedTransactionCosts
        } else {
            null
        }
        updateSelectedState(viewModel)
    }
}
