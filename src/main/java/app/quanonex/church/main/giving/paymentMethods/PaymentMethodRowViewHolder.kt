/*
 * Binds a payment-method item model to a row, setting the icon, name, transaction costs,
 * clickability and selection visuals. updateWith does the full bind and finishes with
 * updateSelectedState. The recycler view calls updateSelectedState on its own when only selection
 * or divider changed.
 */
package app.quanonex.church.main.giving.paymentMethods

import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.setMarginBottom
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.widget.recyclerview.dp
import app.quanonex.church.common.extension.widget.recyclerview.drawable
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowPaymentMethodBinding

class PaymentMethodRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    private val binding = RowPaymentMethodBinding.bind(itemView)

    fun updateWith(viewModel: PaymentMethodItemViewModel) {
        val paymentMethod = viewModel.paymentMethod
        val providers = paymentMethod.providers.orEmpty()

        // The builder marks an item selectable only when it has no providers, so rows that head a
        // provider list stay unclickable.
        itemView.isClickable = viewModel.isSelectable

        binding.imageView.loadImage(paymentMethod.iconImageUrl)
        // A method with, say, two providers gets a 12dp bottom margin, and one with none gets
        // 24dp.
        binding.imageView.setMarginBottom(dp(if (providers.isNotEmpty()) 12 else 24))
        binding.nameTextView.text = paymentMethod.name
        binding.transactionCostsTextView.text = if (viewModel.showTransactionCosts) {
            // If the method has no cost text of its own, the first provider's is used. The builder
            // only shows costs when there are no providers or all providers share the same amount
            // and percentage, so that first provider stands for every one.
            paymentMethod.formattedTransactionCosts
                ?: providers.firstOrNull()?.formattedTransactionCosts
        } else {
            null
        }

        updateSelectedState(viewModel)
    }

    fun updateSelectedState(viewModel: PaymentMethodItemViewModel) {
        // Rows that cannot be selected get no background at all.
        binding.root.background = if (viewModel.isSelectable) {
            if (viewModel.isSelected) {
                drawable(R.drawable.background_list_item_selected_active)
            } else {
                drawable(R.drawable.background_list_item_selected_inactive)
            }
        } else {
            null
        }

        // INVISIBLE keeps the divider's space so the row height does not change, while GONE
        // collapses the checkbox.
        binding.topDivider.visibility = if (viewModel.hasTopDivider) View.VISIBLE else View.INVISIBLE
        binding.checkBoxImageView.visibility = if (viewModel.isSelected) View.VISIBLE else View.GONE
    }
}
