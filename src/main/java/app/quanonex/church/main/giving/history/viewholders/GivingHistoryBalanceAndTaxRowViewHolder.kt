/*
 * Binds one balance-and-tax row: it shows the balance as currency, shows the tax container only
 * when a tax total exists, and switches the info icon between a warning state and an information
 * state. Taps on the tax container go to the optional callback. They can arrive through the
 * listener set in init or through the static companion entry, and both reach the same private
 * handler.
 */
package app.quanonex.church.main.giving.history.viewholders

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.widget.recyclerview.colorStateList
import app.quanonex.church.common.extension.widget.recyclerview.getString
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowGivingHistoryBalanceAndTaxBinding
import app.quanonex.church.main.giving.history.GivingHistoryBalanceAndTaxViewModel

class GivingHistoryBalanceAndTaxRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    /**
     * Bound once per holder and reused by every updateWith call.
     */
    private val binding = RowGivingHistoryBalanceAndTaxBinding.bind(itemView)

    // region Callbacks

    var onTaxOverViewButtonClicked: (() -> Unit)? = null

    // endregion


    init {
        binding.givingHistoryBalanceAndTaxRowTaxContainer.setOnClickListener { onTaxContainerClicked() }
    }


    // region Updating

    fun updateWith(viewModel: GivingHistoryBalanceAndTaxViewModel) {
        binding.givingHistoryBalanceAndTaxRowCurrentBalanceAmountTextView.text = viewModel.balance.formatAsCurrency()

        // When totalTaxAmount is null the container is hidden, but the following lines still run,
        // so the amount text is set to null.
        binding.givingHistoryBalanceAndTaxRowTaxContainer.isVisible = viewModel.totalTaxAmount != null
        binding.givingHistoryBalanceAndTaxRowTaxOverviewTextView.text = getString(R.string.giving_history_balance_and_taxes_tax_overview_button, viewModel.taxOverviewYear)
        binding.givingHistoryBalanceAndTaxRowTaxAmountTextView.text = viewModel.totalTaxAmount?.formatAsCurrency()

        // Icon and tint use the same flag: a warning gets the exclamation mark in red, and
        // otherwise the information mark is tinted primary.
        binding.givingHistoryBalanceAndTaxRowInfoImageView.setImageResource(if (viewModel.mustShowDirectDebitTaxesWarning) R.drawable.exclamation_mark else R.drawable.information_mark)
        binding.givingHistoryBalanceAndTaxRowInfoImageView.imageTintList = colorStateList(if (viewModel.mustShowDirectDebitTaxesWarning) R.color.red else R.color.primary)
    }

    // endregion


    // region Button actions

    private fun onTaxContainerClicked() {
        // Does nothing if no callback has been assigned.
        onTaxOverViewButtonClicked?.invoke()
    }

    // endregion


    companion object {
        /**
         * Static entry for Java callers; the view argument is ignored.
         */
        @JvmStatic
        fun onTaxContainerClicked(holder: GivingHistoryBalanceAndTaxRowViewHolder, view: View) {
            holder.onTaxContainerClicked()
        }
    }
}
