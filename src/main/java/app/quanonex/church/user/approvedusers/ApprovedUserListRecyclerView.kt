/*
 * Acts as its own dataSource and delegate, drawing a flat list of section titles and user rows
 * held in viewModels. The owner hands in the full list and a search filter through
 * notifyDataChanged, which keeps only the rows to show and reloads the adapter. Each row's view
 * type is its layout id, and the group member list's view holders draw both kinds. Taps and long
 * presses on user rows go to the listeners set by the owner.
 */
package app.quanonex.church.user.approvedusers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.group.memberlist.GroupMemberListSectionRowViewHolder
import app.quanonex.church.group.memberlist.GroupMemberListUserRowViewHolder
import app.quanonex.church.model.SearchQueryFilter

/**
 * The list of an approved-user page: section titles and users, narrowed by a search filter.
 */
class ApprovedUserListRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BetterRecyclerView(context, attrs, defStyleAttr), BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    private var viewModels: List<ApprovedUserListViewModel> = emptyList()
    private var onUserClickListener: ((ApprovedUserViewModel) -> Unit)? = null
    private var onUserLongClickListener: ((ApprovedUserViewModel) -> Unit)? = null

    init {
        dataSource = this
        delegate = this
    }

    fun setOnUserClickListener(listener: (ApprovedUserViewModel) -> Unit) {
        onUserClickListener = listener
    }

    fun setOnUserLongClickListener(listener: (ApprovedUserViewModel) -> Unit) {
        onUserLongClickListener = listener
    }

    /**
     * Shows the rows that pass the filter: with a query, only the matching users, under the titles
     * of the sections that still hold one.
     */
    fun notifyDataChanged(newViewModels: List<ApprovedUserListViewModel>, filter: SearchQueryFilter) {
        viewModels = if (filter.query.isBlank()) {
            newViewModels
        } else {
            // First pass: section titles always stay, and a user stays only when the filter keeps
            // its user.
            val matching = newViewModels.filter { it !is ApprovedUserViewModel || filter.applyTo(listOf(it.user)).isNotEmpty() }
            // Second pass drops each title not followed by a user. Example: [S1, U1, S2, U2] with
            // only U2 matching gives [S1, S2, U2] and then [S2, U2].
            matching.filterIndexed { index, viewModel ->
                viewModel !is ApprovedUserSectionViewModel || matching.getOrNull(index + 1) is ApprovedUserViewModel
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = viewModels.size

    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = when (viewModels[position]) {
        is ApprovedUserSectionViewModel -> R.layout.row_group_member_list_section
        is ApprovedUserViewModel -> R.layout.row_group_member_list_user
    }

    /**
     * Every view type but the user row gets the section holder.
     */
    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder = when (viewType) {
        R.layout.row_group_member_list_user -> GroupMemberListUserRowViewHolder(itemView)
        else -> GroupMemberListSectionRowViewHolder(itemView)
    }

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // getOrNull leaves the holder untouched for a position outside the list.
        when (val viewModel = viewModels.getOrNull(position)) {
            is ApprovedUserSectionViewModel -> (viewHolder as GroupMemberListSectionRowViewHolder).updateWith(viewModel)
            is ApprovedUserViewModel -> (viewHolder as GroupMemberListUserRowViewHolder).apply {
                updateWith(viewModel, canMakeGroupAdmin = false, canDeleteGroupMember = false)
                // Set again on each bind so the long press reports the row now shown in this
                // recycled holder.
                setOnLongClickListener { onUserLongClickListener?.invoke(viewModel) }
            }
            null -> Unit
        }
    }

    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // Taps on section titles are ignored.
        val viewModel = viewModels.getOrNull(position) as? ApprovedUserViewModel ?: return
        onUserClickListener?.invoke(viewModel)
    }
}
