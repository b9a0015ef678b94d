/*
 * Shows a group's members as a searchable list in an activity. The data source supplies section
 * rows and member rows, which updateUI copies into viewModels before telling the adapter to
 * reload. The BetterRecyclerView callbacks take their rows only from that copy, so the list stays
 * consistent between updates. Search text, row taps and menu actions go to the delegate, which
 * answers by calling notifyDataChanged.
 */
package app.quanonex.church.group.memberlist

import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewGroupMemberListBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.user.approvedusers.ApprovedUserListViewModel
import app.quanonex.church.user.approvedusers.ApprovedUserSectionViewModel
import app.quanonex.church.user.approvedusers.ApprovedUserViewModel

class GroupMemberListViewImpl : DonkeyBaseActivity(), GroupMemberListView, BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    // DataSource & Delegate
    override lateinit var dataSource: GroupMemberListView.DataSource
    override lateinit var delegate: GroupMemberListView.Delegate

    // Binding
    private lateinit var binding: ViewGroupMemberListBinding

    /**
     * The rows shown by the list; replaced by the data source's rows on every update.
     */
    private var viewModels: List<ApprovedUserListViewModel> = emptyList()

    /**
     * Reading this decodes and then removes the parameters extra, so it returns the group only
     * once; parse failures yield null.
     */
    override val parameters: GroupMemberListParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    moshi.adapter(GroupMemberListParameters::class.java).fromJson(parametersString)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewGroupMemberListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.ic_arrow_left, getString(R.string.group_member_list_title))

        binding.groupMemberListRecyclerView.dataSource = this
        binding.groupMemberListRecyclerView.delegate = this
        // The field starts with the filter's current query, set before the listener is attached,
        // so restoring it does not send a search.
        binding.groupMemberListSearchTextField.text = dataSource.usersFilter().query
        binding.groupMemberListSearchTextField.setOnTextChangedListener { delegate.onSearchQueryChanged(it) }

        updateUI()
    }

    // Navigation

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        updateUI()
    }

    private fun updateUI() {
        val numberOfGroupMembers = dataSource.numberOfGroupMembers()
        // The count both picks the plural form and fills its placeholder, so 1 gives the singular
        // text and 12 the plural one.
        supportActionBar?.subtitle = resources.getQuantityString(R.plurals.groupMemberList_members, numberOfGroupMembers, numberOfGroupMembers)
        binding.groupMemberListActivityIndicator.visibility = if (dataSource.isLoadingGroupMembers()) View.VISIBLE else View.GONE
        // The snapshot is taken before the adapter is notified, because every row callback reads
        // viewModels.
        viewModels = dataSource.approvedUserListViewModels()
        binding.groupMemberListRecyclerView.adapter?.notifyDataSetChanged()
    }

    // List

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = viewModels.size

    /**
     * The layout id doubles as the view type; the when needs no else branch because each row is
     * one of the two models.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = when (viewModels[position]) {
        is ApprovedUserSectionViewModel -> R.layout.row_group_member_list_section
        is ApprovedUserViewModel -> R.layout.row_group_member_list_user
    }

    /**
     * Any view type other than the user row layout becomes a section title.
     */
    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder = when (viewType) {
        R.layout.row_group_member_list_user -> GroupMemberListUserRowViewHolder(itemView)
        else -> GroupMemberListSectionRowViewHolder(itemView)
    }

    /**
     * The callbacks are set on every bind, so a recycled holder acts on its current member; a
     * position past the end of the list draws nothing.
     */
    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        when (val viewModel = viewModels.getOrNull(position)) {
            is ApprovedUserSectionViewModel -> (viewHolder as GroupMemberListSectionRowViewHolder).updateWith(viewModel)
            is ApprovedUserViewModel -> (viewHolder as GroupMemberListUserRowViewHolder).apply {
                updateWith(viewModel, dataSource.canMakeGroupAdmin(), dataSource.canDeleteGroupMember())
                onMakeGroupAdminButtonClicked = { delegate.onMakeGroupAdminButtonClicked(viewModel.user) }
                onDeleteGroupMemberButtonClicked = { delegate.onDeleteGroupMemberButtonClicked(viewModel.user) }
            }
            null -> Unit
        }
    }

    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // Taps on section titles, or on positions no longer in the list, are ignored.
        val viewModel = viewModels.getOrNull(position) as? ApprovedUserViewModel ?: return
        delegate.onUserSelected(viewModel.user)
    }
}
