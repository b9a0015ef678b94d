package app.quanonex.church.user.list

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.user.MinimalUser
import app.quanonex.church.user.approvedusers.ApprovedUserListViewModel

/**
 * The members tab: the approved members of the church, by letter of their last name.
 */
interface UserListView : DonkeyView {
    var dataSource: DataSource
    var delegate: Delegate

    fun notifyDataChanged()

    interface DataSource {
        fun approvedUserListViewModels(): List<ApprovedUserListViewModel>
        // True while the members are being loaded.
        fun isLoading(): Boolean
    }

    interface Delegate {
        fun onRefresh()
        /**
         * Called with the user of the tapped row.
         */
        fun onUserSelected(user: MinimalUser)
    }
}
