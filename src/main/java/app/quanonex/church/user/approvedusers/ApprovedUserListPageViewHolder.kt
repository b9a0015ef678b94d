/*
 * Backs one page of a pager that shows the approved-user list inside a swipe-to-refresh layout.
 * The owner sets nullable callbacks, and this class forwards refresh requests, row clicks and long
 * presses to them, giving clicks and long presses only the row's user. updateWith is how new data
 * arrives: it passes the loading flag to the refresh layout and the view models and filter to the
 * recycler view. Scroll queries and scroll-to-top are delegated to that recycler view.
 */
package app.quanonex.church.user.approvedusers

import android.view.View
import app.quanonex.church.common.ui.PageViewHolder
import app.quanonex.church.databinding.PageApprovedUserListBinding
import app.quanonex.church.model.SearchQueryFilter
import app.quanonex.church.user.MinimalUser

class ApprovedUserListPageViewHolder(
    itemView: View
) : PageViewHolder(
    itemView
) {
    private val binding = PageApprovedUserListBinding.bind(
        itemView
    )

    //region CALLBACKS
    var onRefresh: (() -> Unit)? = null

    /**
     * Runs when the user swipes down. If onRefresh is null, the gesture does nothing beyond the
     * layout's own spinner.
     */
    private fun triggerRefresh() {
        onRefresh?.invoke()
    }

    var isRefreshEnabled: Boolean = true
        set(value) {
            // The setter copies the value onto the refresh layout, so false blocks the swipe
            // gesture. The flag is not read anywhere else here.
            field = value

            binding.approvedUserListPageSwipeToRefreshLayout.isEnabled = value
        }

    var onUserClicked: ((MinimalUser) -> Unit)? = null

    var onUserLongPress: ((MinimalUser) -> Unit)? = null
    //endregion

    init {
        binding.approvedUserListPageSwipeToRefreshLayout.setOnRefreshListener(
            ::triggerRefresh
        )

        binding.approvedUserListPageRecyclerView.addAlternativeToolbars(
            binding.fakeToolbarForElevation
        )

        binding.approvedUserListPageRecyclerView.showElevationWhenScrollViewIsBelowToolbar = (
            true
        )

        binding.approvedUserListPageRecyclerView.setOnUserClickListener { viewModel: ApprovedUserViewModel ->
            onUserClicked?.invoke(
                viewModel.user
            )
        }

        binding.approvedUserListPageRecyclerView.setOnUserLongClickListener { viewModel: ApprovedUserViewModel ->
            onUserLongPress?.invoke(
                viewModel.user
            )
        }
    }

    //region PAGE VIEW HOLDER
    override val isScrolledToTop: Boolean
        get() = binding.approvedUserListPageRecyclerView.isScrolledToTop()

    override val isScrollStateIdle: Boolean
        get() = binding.approvedUserListPageRecyclerView.isScrollStateIdle()
    //endregion

    //region TRIGGER DELAYED REFRESH

    override val canScrollUp: Boolean
        get() = binding.approvedUserListPageRecyclerView.canScrollVertically(
            -1
        )

    override fun manuallyPullToRefreshIfPossible() {
        // Returning early here keeps a second call from queuing another delayed refresh while one
        // is already showing.
        if (binding.approvedUserListPageSwipeToRefreshLayout.isRefreshing) {
            return
        }

        // The spinner shows at once, and onRefresh fires 1000 ms later through the layout's
        // message queue. The callback in effect at that moment is the one used.
        binding.approvedUserListPageSwipeToRefreshLayout.isRefreshing = true

        binding.approvedUserListPageSwipeToRefreshLayout.postDelayed(
            ::triggerDelayedRefresh, 1_000
        )
    }

    private fun triggerDelayedRefresh() {
        onRefresh?.invoke()
    }
    //endregion

    //region SCROLL TO TOP
    override fun scrollToTop() {
        binding.approvedUserListPageRecyclerView.scrollToTop()
    }
    //endregion

    //region UPDATE RECYCLER VIEWS
    fun updateWith(
        newViewModels: List<ApprovedUserListViewModel>,
        usersFilter: SearchQueryFilter,
        isLoading: Boolean
    ) {
        // The loading state is applied before the list and filter are passed on.
        binding.approvedUserListPageSwipeToRefreshLayout.update(
            isLoading
        )

        binding.approvedUserListPageRecyclerView.notifyDataChanged(
            newViewModels = newViewModels,
            filter = usersFilter
        )
    }
    //endregion
}
