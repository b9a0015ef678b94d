/*
 * Shows the discover tab as one flat list built from the data source's section view models, with
 * pull-to-refresh and a share button. notifyDataChanged turns each non-empty section into a title
 * row followed by its rows and keeps them in rows, which the BetterRecyclerView callbacks read by
 * position to pick layouts, create view holders and bind them. Taps on groups, access buttons, the
 * create card and a group chosen in the share sheet go to delegate. Both dataSource and delegate
 * are lateinit, so they must be set before a refresh, a tap or notifyDataChanged runs.
 */
package app.quanonex.church.discover

import android.view.View
import android.widget.TextView
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.sheet.ShareSheet
import app.quanonex.church.common.ui.sheet.ShareType
import app.quanonex.church.databinding.ViewDiscoverBinding
import app.quanonex.church.discover.viewholders.DiscoverGroupViewHolder
import app.quanonex.church.discover.viewholders.FeaturedGroupRowViewHolder
import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl

class DiscoverViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity), DiscoverView, BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    // DiscoverView

    override lateinit var dataSource: DiscoverView.DataSource
    override lateinit var delegate: DiscoverView.Delegate

    // Views

    private val binding = ViewDiscoverBinding.inflate(activity.layoutInflater, this, true)

    /** The rows: section titles, featured groups, group cards and the create-group card. */
    private var rows: List<Any> = emptyList()

    /**
     * The title row of a section; viewTypeForRow sends it to row_discover_section through its else
     * branch.
     */
    private class SectionTitle(val text: String)

    /**
     * Wraps a featured group so that it gets the featured layout, while a bare
     * DiscoverGroupViewModel gets the group card layout.
     */
    private class FeaturedGroupRow(val viewModel: DiscoverGroupViewModel)

    /**
     * notifyCreate runs last, after the list and the listeners are wired, so observers told of the
     * creation find the list's data source and delegate already set.
     */
    init {
        binding.discoverSwipeRefreshLayout.setOnRefreshListener { delegate.onRefresh() }
        binding.discoverRecyclerView.dataSource = this
        binding.discoverRecyclerView.delegate = this
        binding.discoverShareButton.setOnClickListener { showShareSheet() }
        notifyCreate()
    }

    override fun onMainTabReselected() {
        binding.discoverRecyclerView.smoothScrollToTop()
    }

    /** Shares "discover groups": as a post in one of the user's groups, or as a link. */
    private fun showShareSheet() {
        val shareSheet = ShareSheet(activity)
        shareSheet.type = ShareType.DISCOVER_GROUPS
        shareSheet.groups = dataSource.groupsToShareIn()
        shareSheet.description = context.getString(R.string.share_groups)
        shareSheet.shareUrl = dataSource.shareDiscoverGroupsUrl()
        shareSheet.onShareInGroupSelected = { delegate.onShareDiscoverGroupsInGroupClicked(it) }
        shareSheet.show()
    }

    // UI

    override fun notifyDataChanged() = activity.onUiThread {
        // Example: a featured section with 2 groups and hasNewGroups false, then a groups section
        // with 3 items, gives 7 rows: the featured title, 2 FeaturedGroupRow, the groups title and
        // the 3 items. An empty section adds no rows, not even its title.
        rows = dataSource.viewModels().flatMap { viewModel ->
            when (viewModel) {
                is FeaturedGroupsViewModel -> if (viewModel.discoverGroupViewModels.isEmpty()) emptyList() else {
                    val title = context.getString(if (viewModel.hasNewGroups) R.string.discover_new_groups else R.string.discover_featured_groups)
                    listOf(SectionTitle(title)) + viewModel.discoverGroupViewModels.map(::FeaturedGroupRow)
                }
                is DiscoverGroupsViewModel -> if (viewModel.discoverItemViewModels.isEmpty()) emptyList() else {
                    listOf(SectionTitle(context.getString(R.string.discover_groups))) + viewModel.discoverItemViewModels
                }
            }
        }
        binding.discoverSwipeRefreshLayout.update(dataSource.isLoading())
        // rows is replaced whole, so the whole list is reloaded rather than single rows.
        binding.discoverRecyclerView.adapter?.notifyDataSetChanged()
    }

    // List

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = rows.size

    /**
     * Layout ids double as view types, so viewHolderForItemView can switch on the same ids.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = when (rows[position]) {
        is FeaturedGroupRow -> R.layout.row_featured_group
        is DiscoverGroupViewModel -> R.layout.row_discover_group
        is DiscoverCreateGroupViewModel -> R.layout.row_create_group_card
        else -> R.layout.row_discover_section
    }

    /**
     * Section titles and the create-group card get a plain BetterViewHolder, and
     * prepareViewHolderForDisplay binds them through itemView directly.
     */
    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder = when (viewType) {
        R.layout.row_featured_group -> FeaturedGroupRowViewHolder(itemView)
        R.layout.row_discover_group -> DiscoverGroupViewHolder(itemView)
        else -> BetterViewHolder(itemView)
    }

    /**
     * getOrNull makes a position past the end bind nothing. Callbacks are set again on each bind
     * because a holder is reused for other groups.
     */
    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        when (val row = rows.getOrNull(position)) {
            is SectionTitle -> (viewHolder.itemView as TextView).text = row.text
            is FeaturedGroupRow -> (viewHolder as FeaturedGroupRowViewHolder).apply {
                updateWith(row.viewModel)
                onGroupClicked = { delegate.onGroupClicked(row.viewModel.group) }
            }
            is DiscoverGroupViewModel -> (viewHolder as DiscoverGroupViewHolder).apply {
                updateWith(row)
                onAccessButtonClicked = { delegate.onAccessButtonClicked(row.group) }
            }
            is DiscoverCreateGroupViewModel -> viewHolder.itemView.findViewById<View>(R.id.createGroupCard)
                .setOnClickListener { delegate.onCreateGroupButtonClicked() }
        }
    }

    /**
     * A section title or the create card does nothing here; the create card's own click listener
     * handles it, and the access button goes through onAccessButtonClicked.
     */
    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // The list's row listener replaces the featured row's own (FeaturedGroupRowViewHolder.onGroupClicked).
        when (val row = rows.getOrNull(position)) {
            is FeaturedGroupRow -> delegate.onGroupClicked(row.viewModel.group)
            is DiscoverGroupViewModel -> delegate.onGroupClicked(row.group)
        }
    }
}
