/*
 * Shows a list of payment-method view models in a BetterRecyclerView that serves as its own data
 * source and delegate. notifyDataChanged diffs a snapshot of the current list against the new one
 * with DiffCallback. It hands notifyDataSetChanged a lambda that replaces the stored list.
 * DiffCallback's payload is a Change holding the old and new model, which the payload overload of
 * prepareViewHolderForDisplay uses either to refresh only selection visuals or to rebind the whole
 * row. The row type follows the model's class, and taps are forwarded to onViewModelSelected with
 * the model at the tapped position.
 */
package app.quanonex.church.main.giving.paymentMethods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.ui.recyclerview.BetterDiffCallback
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.model.Change

class PaymentMethodRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BetterRecyclerView(context, attrs, defStyle), BetterRecyclerView.Delegate, BetterRecyclerView.DataSource {
    /**
     * Called by onRowSelected with the tapped model; while null, taps do nothing.
     */
    var onViewModelSelected: ((PaymentMethodViewModel) -> Unit)? = null
    /**
     * Backing list read by every data source and delegate method; it is replaced only through
     * notifyDataChanged.
     */
    private val viewModels = mutableListOf<PaymentMethodViewModel>()

    init {
        // Registering itself here means callers never need to wire a data source or delegate.
        dataSource = this
        delegate = this
    }

    override fun prepareViewHolderForDisplay(
        recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int
    ) {
        // A position outside the list is skipped instead of throwing.
        val viewModel = viewModels.getOrNull(position) ?: return

        // Binding happens only when the model and holder types match, so a show-more row or a
        // mismatched pair leaves the holder as it is.
        if (viewModel is PaymentMethodItemViewModel && viewHolder is PaymentMethodRowViewHolder) {
            viewHolder.updateWith(viewModel)
        } else if (viewModel is PaymentMethodProviderViewModel && viewHolder is PaymentMethodProviderRowViewHolder) {
            viewHolder.updateWith(viewModel)
        }
    }

    /**
     * Partial-update path fed by DiffCallback.getChangePayload; for example, if only isSelected
     * flips from false to true, the copy comparison below finds no other difference and only
     * updateSelectedState runs.
     */
    override fun prepareViewHolderForDisplay(
        recyclerView: BetterRecyclerView,
        viewHolder: BetterViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the latest payload is applied; the selected state is refreshed on its own, so a
        // selection change does not reload the icon. It assumes every payload is a Change carrying
        // a PaymentMethodViewModel.
        val newData = (payloads.last() as Change<*>).newData as PaymentMethodViewModel
        // Taking the old model from the first payload and the new one from the last spans all
        // queued changes, so intermediate states are ignored.
        val oldData = (payloads.first() as Change<*>).oldData
        // Any other change (costs, name, bottom margin) binds the whole row again.
        if (oldData is PaymentMethodItemViewModel && newData is PaymentMethodItemViewModel &&
            oldData.copy(isSelected = newData.isSelected, hasTopDivider = newData.hasTopDivider) != newData ||
            oldData is PaymentMethodProviderViewModel && newData is PaymentMethodProviderViewModel &&
            oldData.copy(isSelected = newData.isSelected) != newData
        ) {
            // For item rows updateWith ends by calling updateSelectedState, so returning here
            // still refreshes the selection visuals.
            return prepareViewHolderForDisplay(recyclerView, viewHolder, position)
        }

        if (newData is PaymentMethodItemViewModel && viewHolder is PaymentMethodRowViewHolder) {
            viewHolder.updateSelectedState(newData)
        } else if (newData is PaymentMethodProviderViewModel && viewHolder is PaymentMethodProviderRowViewHolder) {
            viewHolder.updateSelectedState(newData)
        }
    }

    fun notifyDataChanged(newViewModels: List<PaymentMethodViewModel>) {
        // The current list is copied before diffing, so the diff compares against a snapshot
        // rather than the list the lambda clears and refills.
        notifyDataSetChanged(DiffCallback(this.viewModels.toMutableList(), newViewModels)) {
            this.viewModels.clear()
            this.viewModels.addAll(newViewModels)
        }
    }

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int {
        return viewModels.size
    }

    override fun onRowSelected(
        recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int
    ) {
        // Out-of-range taps are dropped without calling the callback.
        val viewModel = viewModels.getOrNull(position) ?: return
        onViewModelSelected?.invoke(viewModel)
    }

    override fun viewHolderForItemView(
        recyclerView: BetterRecyclerView, itemView: View, viewType: Int
    ): BetterViewHolder = when (viewType) {
        R.layout.row_payment_method_provider -> PaymentMethodProviderRowViewHolder(itemView)
        // Show-more rows get a plain BetterViewHolder, which prepareViewHolderForDisplay never
        // binds; any unrecognised type falls through to an item row.
        R.layout.row_show_more -> BetterViewHolder(itemView)
        else -> PaymentMethodRowViewHolder(itemView)
    }

    /**
     * Layout resource ids double as view types; a position with no model maps to
     * row_payment_method.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int {
        val viewModel = viewModels.getOrNull(position)

        return if (viewModel is PaymentMethodProviderViewModel) {
            R.layout.row_payment_method_provider
        } else if (viewModel is ShowMoreProvidersViewModel) {
            R.layout.row_show_more
        } else {
            R.layout.row_payment_method
        }
    }

    class DiffCallback(
        oldList: List<PaymentMethodViewModel>,
        newList: List<PaymentMethodViewModel>,
    ) : BetterDiffCallback<PaymentMethodViewModel>(oldList, newList) {

        /**
         * Items and show-more rows are identified by payment method type, and providers by
         * provider id. Models of different classes never match, so a row that changes kind counts
         * as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList.getOrNull(oldItemPosition)
            val new = newList.getOrNull(newItemPosition)
            val oldIdentity: String?
            val newIdentity: String?

            when {
                old is PaymentMethodItemViewModel && new is PaymentMethodItemViewModel -> {
                    oldIdentity = old.paymentMethod.type
                    newIdentity = new.paymentMethod.type
                }

                old is PaymentMethodProviderViewModel && new is PaymentMethodProviderViewModel -> {
                    oldIdentity = old.paymentMethodProvider.id
                    newIdentity = new.paymentMethodProvider.id
                }

                old is ShowMoreProvidersViewModel && new is ShowMoreProvidersViewModel -> {
                    oldIdentity = old.paymentMethod.type
                    newIdentity = new.paymentMethod.type
                }

                else -> return false
            }

            return oldIdentity == newIdentity
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList.getOrNull(oldItemPosition)
            val new = newList.getOrNull(newItemPosition)
            // Equal models mean no rebind; a position missing from both lists compares null to
            // null and counts as unchanged.
            return old == new
        }

        override fun getChangePayload(
            oldItemPosition: Int, newItemPosition: Int
        ): Any? {
            val old = oldList.getOrNull(oldItemPosition) ?: return null
            val new = newList.getOrNull(newItemPosition) ?: return null
            // Wrapping both models lets the payload overload work out which fields changed.
            return Change(old, new)
        }
    }
}
