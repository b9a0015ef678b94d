package app.quanonex.church.addgroupmember

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.SearchQueryFilter
import app.quanonex.church.user.MinimalUser
import app.quanonex.church.user.approvedusers.ApprovedUserListViewModel

interface AddGroupMemberView : DonkeyView {

    /**
     * What the view reads on every update; it keeps no state of its own beyond the rows it last
     * read.
     */
    interface DataSource {
        /** The users that can be added, each checked when chosen. */
        fun approvedUserListViewModels(): List<ApprovedUserListViewModel>
        /**
         * The done button is enabled only when this is true and isUpdating is false.
         */
        fun canFinish(): Boolean
        /** True without a group in the parameters: finishing creates the drafted group. */
        fun isInCreateMode(): Boolean
        fun isLoading(): Boolean
        fun isUpdating(): Boolean
        fun usersFilter(): SearchQueryFilter
    }

    /**
     * Receives every user action; the view never changes data itself.
     */
    interface Delegate {
        fun onBackButtonClicked()
        fun onFinishButtonClicked()
        fun onSearchQueryChanged(query: String)
        /** A tap on the user's row or check box: chooses or unchooses the user. */
        fun onUserSelected(user: MinimalUser)
    }

    var dataSource: DataSource
    var delegate: Delegate
    /**
     * Parsed from the launching intent; null when the extra is missing or unreadable.
     */
    val parameters: AddGroupMemberParameters?

    fun navigateBack()
    fun notifyDataChanged()
}
