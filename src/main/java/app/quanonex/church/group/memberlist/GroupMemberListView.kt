/*
 * Declares how the group member list page talks to its driver. The page reads rows, counts,
 * loading state, the current search filter and admin permissions from DataSource. It reports back
 * navigation, search text, row taps and the make-admin and delete actions to Delegate.
 */
package app.quanonex.church.group.memberlist

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.SearchQueryFilter
import app.quanonex.church.user.MinimalUser
import app.quanonex.church.user.approvedusers.ApprovedUserListViewModel

interface GroupMemberListView : DonkeyView {

    interface DataSource {
        fun approvedUserListViewModels(): List<ApprovedUserListViewModel>
        fun canDeleteGroupMember(): Boolean
        fun canMakeGroupAdmin(): Boolean
        fun isLoadingGroupMembers(): Boolean
        fun numberOfGroupMembers(): Int
        fun usersFilter(): SearchQueryFilter
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onDeleteGroupMemberButtonClicked(user: MinimalUser)
        fun onMakeGroupAdminButtonClicked(user: MinimalUser)
        fun onSearchQueryChanged(query: String)
        fun onUserSelected(user: MinimalUser)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: GroupMemberListParameters?

    fun navigateBack()
    fun notifyDataChanged()
}
