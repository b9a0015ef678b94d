/*
 * Ties the user detail page to its controller: the page reads state through DataSource, reports
 * taps and page swipes through Delegate, and is told to redraw or leave.
 */
package app.quanonex.church.user.detail

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Group
import app.quanonex.church.model.User
import app.quanonex.church.user.DeleteUserViewModel

interface UserDetailView : DonkeyView {
    interface DataSource {
        fun canDeleteUser(): Boolean
        fun canReportUser(): Boolean
        fun deleteUserViewModel(): DeleteUserViewModel?
        fun isDeletingUser(): Boolean
        fun isDisplayedModal(): Boolean
        fun selectedViewModel(): UserDetailViewModel?
        fun viewModels(): List<UserDetailViewModel>
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onBlockUserButtonClicked()
        fun onDeleteUserButtonClicked()
        fun onGroupSelected(group: Group)
        fun onReportUserButtonClicked()
        fun onUserSelected(viewModel: UserDetailViewModel)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: UserDetailParameters?

    fun notifyDataChanged()
    fun navigateBack()
    /**
     * Suspends until the user answers a confirmation dialog; true means the action was confirmed,
     * false that it was declined or cancelled.
     */
    suspend fun confirmBlockUser(user: User): Boolean
    suspend fun confirmDeleteUser(): Boolean
    fun navigateToReportUGCPage(controllerPreparationHandler: (Any) -> Unit)
}
