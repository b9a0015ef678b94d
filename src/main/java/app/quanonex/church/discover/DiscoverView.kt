package app.quanonex.church.discover

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Group

/**
 * The discover tab: the featured groups and the other groups of the church to join.
 */
interface DiscoverView : DonkeyView {
    var dataSource: DataSource
    var delegate: Delegate

    fun notifyDataChanged()

    interface DataSource {
        fun viewModels(): List<DiscoverViewModel>
        fun isLoading(): Boolean
        // The groups the share sheet offers for posting the discover groups;
        // shareDiscoverGroupsUrl is the link it offers besides.
        fun groupsToShareIn(): List<Group>
        fun shareDiscoverGroupsUrl(): String
    }

    interface Delegate {
        fun onRefresh()
        fun onGroupClicked(group: Group)
        fun onAccessButtonClicked(group: Group)
        fun onCreateGroupButtonClicked()
        fun onShareDiscoverGroupsInGroupClicked(group: Group)
    }
}
