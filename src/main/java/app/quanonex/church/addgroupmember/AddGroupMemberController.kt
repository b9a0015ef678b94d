/*
 * Lets the user pick approved users of the church's home group and adds them to a group. If no
 * group came in the parameters, it first creates the drafted group. Loading fills approvedUsers
 * from groupRepository and leaves out existing members, or for a draft the signed-in user. The
 * view reads the list, filter and flags through the DataSource methods and reports taps through
 * the Delegate methods. Every state change calls notifyDataChanged so the view reads again.
 * onViewSave and onViewRestore carry the parameters and the chosen ids across recreation.
 */
package app.quanonex.church.addgroupmember

import android.content.res.Resources
import app.quanonex.church.api.group.UpdateGroupBody
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.SearchQueryFilter
import app.quanonex.church.model.toMinimalUser
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.user.MinimalUser
import app.quanonex.church.user.approvedusers.ApprovedUserListViewModel

/**
 * Drives the member page: the church's approved users (the approved members of its home group)
 * that are not in the group yet, each chosen with a tap. Finishing adds the chosen users to the
 * group of the parameters or, without one, first creates the group drafted on the create page.
 */
class AddGroupMemberController(
    private val view: AddGroupMemberView,
    private val groupRepository: GroupRepository,
    private val resources: Resources,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), AddGroupMemberView.DataSource, AddGroupMemberView.Delegate {

    // The parameters extra is read once; they are kept in the saved state for a recreated page.
    private var parameters: AddGroupMemberParameters? = view.parameters
    /**
     * Rebuilt in full on each load. It stays empty before the first load ends and whenever there
     * is no home group.
     */
    private var approvedUsers = listOf<MinimalUser>()
    /**
     * Holds user ids, so the same user cannot be chosen twice. onUserSelected toggles one id at a
     * time.
     */
    private var selectedUserIds = setOf<String>()
    private var usersFilter = SearchQueryFilter()
    private var isLoading = false
    /**
     * While true, the back button does nothing.
     */
    private var isUpdating = false

    /**
     * The controller registers as data source and delegate in the constructor, so the view can
     * query it before any lifecycle call.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    // Lifecycle

    override fun onViewCreate() {
        // Runs on every view creation, including after a restore. Restored selections are kept as
        // they are.
        loadUsers()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        // The parameters are stored as a Moshi JSON string. Nothing is written when they are null,
        // so a later restore leaves them null.
        parameters?.let { state.bundle.putString("parameters", moshi.adapter(AddGroupMemberParameters::class.java).toJson(it)) }
        state.bundle.putStringArrayList("selectedUserIds", ArrayList(selectedUserIds))
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        // This replaces the parameters read from the view. A missing key gives null, which puts
        // the page in create mode.
        parameters = savedState.bundle.getString("parameters")?.let { moshi.adapter(AddGroupMemberParameters::class.java).fromJson(it) }
        // A missing list restores as an empty selection.
        selectedUserIds = savedState.bundle.getStringArrayList("selectedUserIds").orEmpty().toSet()
    }

    private fun loadUsers() {
        isLoading = true
        view.notifyDataChanged()
        launchWithSupervisorScope {
            try {
                // Groups are fetched only when no home group is known yet. A failure in any fetch
                // is reported, but the list below is still rebuilt from whatever the repository
                // already holds.
                if (homeGroup == null) groupRepository.loadGroupsIfAllowed()
                homeGroup?.let { groupRepository.loadGroupMembers(it._id, false) }
                parameters?.group?.let { groupRepository.loadGroupMembers(it._id, false) }
            } catch (exception: Exception) {
                view.notifyErrorOccurred(ErrorMessageType.LOADING_GROUPS_FAILED, exception)
            }
            // The group's members, or the creator of a drafted group, are not offered.
            val memberIds = parameters?.group?.let { group -> groupRepository.getGroupMembers(group._id).map { it._id } }
                ?: listOfNotNull(sessionRepository.signedInUser?._id)
            approvedUsers = homeGroup?.let { groupRepository.getApprovedGroupMembers(it._id) }.orEmpty()
                .filterNot { it._id in memberIds }
                .map { it.toMinimalUser() }
            isLoading = false
            view.notifyDataChanged()
        }
    }

    /**
     * Computed on every access, so it sees groups loaded in the middle of loadUsers. The first
     * home group found wins.
     */
    private val homeGroup: Group?
        get() = groupRepository.getMyGroupsWithoutMyChurch().firstOrNull { it.isHomeGroup }

    private fun finishIfPossible() {
        // When an existing group has no chosen user, the method returns without changing anything.
        if (!canFinish()) return
        isUpdating = true
        view.notifyDataChanged()
        launchWithSupervisorScope {
            try {
                // Members are added one by one. Any failure ends the loop, shows the error and
                // turns updating off so the user can try again.
                val group = parameters?.group ?: createGroup()
                selectedUserIds.forEach { groupRepository.addGroupMember(group._id, it) }
                // The page closes only after every addition has succeeded.
                view.navigateBack()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
                isUpdating = false
                view.notifyDataChanged()
            }
        }
    }

    /**
     * Creates the drafted group and gives it the picture chosen on the create page.
     */
    private suspend fun createGroup(): Group {
        // The property is read once, so all the fields below come from the same parameters.
        val parameters = parameters
        val group = groupRepository.createGroup(
            UpdateGroupBody(
                name = parameters?.groupName.orEmpty(),
                description = parameters?.description,
                isRestricted = parameters?.isRestricted == true,
                isStart = parameters?.isStart == true
            )
        )
        val localImage = parameters?.edittedImage
        val croppedImage = parameters?.edittedCroppedImage
        // The image is updated only when both the edited image and its crop are present. Otherwise
        // the group is returned without an image call.
        if (localImage != null && croppedImage != null) {
            photoToFullSizeAndThumbnailFile(localImage, croppedImage) { files ->
                groupRepository.updateImage(group, localImage, files.fullSize, files.thumbnail)
            }
        }
        return group
    }

    // DataSource

    override fun approvedUserListViewModels(): List<ApprovedUserListViewModel> = ApprovedUserListViewModel.build(
        approvedUsers = if (usersFilter.query.isBlank()) approvedUsers else usersFilter.applyTo(approvedUsers),
        resources = resources,
        signedInUserId = sessionRepository.signedInUser?._id,
        isCheckable = true,
        isChecked = { it.id in selectedUserIds },
        searchQuery = usersFilter.query
    )

    /** A drafted group can be created without further members; an existing one needs a chosen user. */
    override fun canFinish() = isInCreateMode() || selectedUserIds.isNotEmpty()

    /**
     * This is also true when parameters itself is null.
     */
    override fun isInCreateMode() = parameters?.group == null

    override fun isLoading() = isLoading

    override fun isUpdating() = isUpdating

    override fun usersFilter() = usersFilter

    // Delegate

    override fun onBackButtonClicked() {
        // Ignoring back while updating keeps the page open until the additions finish or fail.
        if (isUpdating) return
        view.navigateBack()
    }

    override fun onFinishButtonClicked() = finishIfPossible()

    override fun onSearchQueryChanged(query: String) {
        usersFilter = SearchQueryFilter(query)
        view.notifyDataChanged()
    }

    override fun onUserSelected(user: MinimalUser) {
        // Example: from {a}, tapping a gives {} and tapping b gives {a, b}.
        selectedUserIds = if (user.id in selectedUserIds) selectedUserIds - user.id else selectedUserIds + user.id
        view.notifyDataChanged()
    }
}
