/*
 * Shows the members tab through a page holder inflated into this view. It forwards the page's
 * refresh and user taps to the delegate, and on each notifyDataChanged it redraws the page from
 * the data source's rows and loading flag.
 */
package app.quanonex.church.user.list

import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.databinding.PageApprovedUserListBinding
import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.model.SearchQueryFilter
import app.quanonex.church.user.approvedusers.ApprovedUserListPageViewHolder

class UserListViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity), UserListView {

    // UserListView

    override lateinit var dataSource: UserListView.DataSource
    /**
     * Both are set by the controller; page callbacks and notifyDataChanged read them, so they must
     * be assigned before either runs.
     */
    override lateinit var delegate: UserListView.Delegate

    // Views

    private val page = ApprovedUserListPageViewHolder(PageApprovedUserListBinding.inflate(activity.layoutInflater, this, true).root)

    init {
        page.onRefresh = { delegate.onRefresh() }
        page.onUserClicked = { delegate.onUserSelected(it) }
        // Called last, after the page and its callbacks exist.
        notifyCreate()
    }

    override fun onMainTabReselected() {
        page.scrollToTop()
    }

    // UI

    override fun notifyDataChanged() = activity.onUiThread {
        // Posted to the UI thread because the controller notifies from coroutines; an empty
        // SearchQueryFilter() is passed each time.
        page.updateWith(dataSource.approvedUserListViewModels(), SearchQueryFilter(), dataSource.isLoading())
    }
}
