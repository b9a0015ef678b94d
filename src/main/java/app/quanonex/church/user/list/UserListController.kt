/*
 * Loads the home group's members and turns the approved ones into list rows for the members tab.
 * loadUsers fetches the groups only while no home group is known, then that group's members, and
 * afterwards, even when loading failed, rebuilds the rows in updateViewModels and notifies the
 * view. The isLoading flag lets only one load run at a time and is reported to the view. A sign-in
 * change, refresh or user update reloads; a home-group member update only rebuilds the rows.
 */
package app.quanonex.church.user.list

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMember
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.toMinimalUser
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UserDetailRepository
import app.quanonex.church.repository.UserRepository
import app.quanonex.church.user.MinimalUser
import app.quanonex.church.user.approvedusers.ApprovedUserListViewModel
import app.quanonex.church.user.approvedusers.ApprovedUserViewModel
import app.quanonex.church.user.detail.UserDetailParameters

/**
 * Drives the members tab. The church's members are the approved members of its home group, which
 * every member belongs to.
 */
class UserListController(
    private val view: UserListView,
    private val groupRepository: GroupRepository,
    private val userRepository: UserRepository,
    private val userDetailRepository: UserDetailRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), UserListView.DataSource, UserListView.Delegate, GroupRepository.Observer,
    UserRepository.Observer {

    /**
     * Replaced whole by updateViewModels and read by the view through approvedUserListViewModels;
     * starts empty until the first load finishes.
     */
    private var approvedUserListViewModels = listOf<ApprovedUserListViewModel>()
    /**
     * Set before the coroutine starts and cleared after it, so a second loadUsers call during a
     * load returns at once.
     */
    private var isLoading = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    /**
     * Looked up again on every read, so after groups load within loadUsers the next read already
     * sees the new home group.
     */
    private val homeGroup: Group?
        get() = groupRepository.getMyGroupsWithoutMyChurch().firstOrNull { it.isHomeGroup }

    // Lifecycle

    override fun onViewCreate() {
        groupRepository.addObserver(this)
        userRepository.addObserver(this)
        loadUsers()
    }

    override fun onViewDestroy() {
        groupRepository.removeObserver(this)
        userRepository.removeObserver(this)
        super.onViewDestroy()
    }

    override fun onSignedInUserUpdated(user: SignedInUser) = loadUsers()

    private fun loadUsers() {
        // Set to true before the first notifyDataChanged so the view shows the loading state.
        if (isLoading) return
        isLoading = true
        view.notifyDataChanged()
        launchWithSupervisorScope {
            try {
                // Groups are fetched only while no home group is found; homeGroup is then read
                // again, and if it is still null no members load and the list ends up empty.
                if (homeGroup == null) groupRepository.loadGroupsIfAllowed()
                homeGroup?.let { groupRepository.loadGroupMembers(it._id, false) }
            } catch (exception: Exception) {
                // The error is reported, but updateViewModels still runs below on whatever the
                // repository already holds.
                view.notifyErrorOccurred(ErrorMessageType.LOADING_GROUPS_FAILED, exception)
            }
            isLoading = false
            updateViewModels()
        }
    }

    private suspend fun updateViewModels() {
        // A missing home group gives an empty user list rather than null. Members become
        // MinimalUsers and are grouped by the user repository's alphabetic key; a null signed-in
        // id is passed on as is.
        val users = homeGroup?.let { groupRepository.getApprovedGroupMembers(it._id) }.orEmpty().map { it.toMinimalUser() }
        approvedUserListViewModels = ApprovedUserListViewModel.build(
            usersByAlphabeticKey = userRepository.mapByAlphabeticKey(users),
            signedInUserId = sessionRepository.signedInUser?._id
        )
        view.notifyDataChanged()
    }

    // DataSource

    override fun approvedUserListViewModels() = approvedUserListViewModels

    override fun isLoading() = isLoading

    // Delegate

    override fun onRefresh() = loadUsers()

    /**
     * mapNotNull keeps only ApprovedUserViewModel rows, so other row kinds never reach the detail
     * page's list.
     */
    override fun onUserSelected(user: MinimalUser) {
        // The detail page pages through the members in the order of the list.
        userDetailRepository.users = approvedUserListViewModels.mapNotNull { (it as? ApprovedUserViewModel)?.user }
        view.navigateToUserDetailPage(UserDetailParameters(minimalUser = user), TransitionType.PUSH)
    }

    // UserRepository.Observer: a user was deleted, approved or denied

    override fun onUsersUpdated() = loadUsers()

    // GroupRepository.Observer

    override fun onGroupMembersUpdated(groupId: String, groupMembers: List<GroupMember>) {
        // Updates for other groups are ignored; during a load this is skipped because loadUsers
        // rebuilds the rows itself when it ends.
        if (groupId == homeGroup?._id && !isLoading) launchWithSupervisorScope { updateViewModels() }
    }
}
