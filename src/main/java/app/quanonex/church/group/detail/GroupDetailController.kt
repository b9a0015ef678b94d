/*
 * Drives the group detail screen: it acts as data source and delegate of the view and observes the
 * group repository, keeping the current group in sync between its own field and the model through
 * setGroup. When the view is created it registers as an observer and bumps the repository's
 * open-view count. It then fetches the group, marks its notifications read, loads the user's
 * groups and the members in the background, and rebuilds the member list view models. User actions
 * such as access requests, admin changes, leaving, deleting and picture upload run as launched
 * jobs that pass exceptions to onErrorOccurred. The group id and group survive recreation by being
 * saved to the bundle as a string and as JSON.
 */
package app.quanonex.church.group.detail

import android.content.res.Resources
import android.net.Uri
import android.os.Parcelable
import app.quanonex.church.R
import app.quanonex.church.addgroupmember.AddGroupMemberParameters
import app.quanonex.church.choosemedia.ChooseMediaParameters
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.android.getPluralString
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.deeplink.DeepLinkRepository
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.group.GroupModel
import app.quanonex.church.group.edit.CreateOrEditGroupParameters
import app.quanonex.church.group.memberlist.GroupMemberListParameters
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainView
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMember
import app.quanonex.church.model.GroupMemberState
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.isApprovedMember
import app.quanonex.church.model.isPendingMember
import app.quanonex.church.model.isStart
import app.quanonex.church.model.toMinimalUser
import app.quanonex.church.notifications.NotificationRepository
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.post.detail.PostDetailParameters
import app.quanonex.church.post.toSharedGroup
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UserDetailRepository
import app.quanonex.church.share.ShareUrlBuilder
import app.quanonex.church.user.MinimalUser
import app.quanonex.church.user.detail.UserDetailParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.math.min

/**
 * deepLinkRepository and sessionRepository are plain constructor parameters, not fields: the first
 * is only used in init and the second is only handed to DonkeyController.
 */
class GroupDetailController(
    private val model: GroupModel,
    private val view: GroupDetailView,
    private val shareUrlBuilder: ShareUrlBuilder,
    private val groupRepository: GroupRepository,
    private val userDetailRepository: UserDetailRepository,
    private val notificationRepository: NotificationRepository,
    private val resources: Resources,
    deepLinkRepository: DeepLinkRepository,
    sessionRepository: SessionRepository,
) : DonkeyController(
    view,
    sessionRepository
), GroupDetailView.DataSource, GroupDetailView.Delegate, GroupRepository.Observer {

    /**
     * May be null, so every field below that reads it falls back to null or false.
     */
    private val parameters = view.getParameters()

    /**
     * Defaults to false without parameters and is returned unchanged by canGoToGroupOnTimeline.
     */
    private var canGoToGroupOnTimeline = parameters?.canGoToGroupOnTimeline ?: false

    /**
     * Assigned only through setGroup, which also writes model.group, so the two never diverge;
     * stays null until parameters, a restore or a fetch provide a group.
     */
    private var group: Group? = null

    /**
     * Fallback id used when no group object is known yet, for example when the page is opened with
     * only an id; replaced by onViewRestore.
     */
    private var groupId = parameters?.groupId

    /**
     * Locally cropped picture shown while its upload runs; reset to null if the upload fails.
     */
    private var groupPicture: Uri? = null

    /**
     * Replaced wholesale by setupViewModels, never edited in place.
     */
    private var groupDetailListViewModels: List<GroupDetailListViewModel> = listOf()

    /**
     * While true, back navigation is ignored so the user stays until leave or delete completes.
     */
    private var isLeavingOrDeletingGroup = false

    private var isLoadingGroup = false

    /**
     * Post to open once the user joins a start group; non-null also makes isSharingPost true.
     */
    private var postId = parameters?.postId

    /**
     * The view is wired to this controller before setGroup runs, so later notifyDataChanged calls
     * reach a view that can read back from here.
     */
    init {
        view.dataSource = this
        view.delegate = this

        setGroup(parameters?.group)

        // Clears the stored deep link so it is not handled a second time.
        deepLinkRepository.deepLink = null
        // Coming from a push, the group is preselected on the My Church tab so returning to the
        // main page lands on it.
        if (parameters?.isFromPushNotification == true) {
            groupRepository.selectedMyChurchGroupId = groupId
            deepLinkRepository.activeTab = MainView.Tab.MY_CHURCH
        }
    }

    /**
     * No confirmation is asked here; whether the delete happens is up to
     * model.deleteGroupMemberIfPossible.
     */
    private fun deleteGroupMemberIfPossible(user: MinimalUser) = launchWithSupervisorScope(Dispatchers.IO) {
        try {
            model.deleteGroupMemberIfPossible(user)
        } catch (e: Exception) {
            onErrorOccurred(DonkeyError(e))
        }
    }

    /**
     * Without a group nothing happens; otherwise the user must confirm in a dialog naming the
     * member before the repository is called.
     */
    private fun denyAccessIfPossible(user: MinimalUser) = launchWithSupervisorScope(Dispatchers.IO) {
        val group = group ?: return@launchWithSupervisorScope

        val shouldDenyAccess = view.confirmDenyAccess(user.firstName, user.lastName)
        if (!shouldDenyAccess) {
            return@launchWithSupervisorScope
        }

        try {
            groupRepository.denyAccess(group._id, user.id)
        } catch (e: Exception) {
            onErrorOccurred(DonkeyError(e))
        }
    }

    /**
     * Unlike denying, granting asks no confirmation, and it does nothing while group is null.
     */
    private fun grantAccessIfPossible(user: MinimalUser) = launchWithSupervisorScope(Dispatchers.IO) {
        group?.let {
            try {
                groupRepository.grantAccess(it._id, user.id)
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            }
        }
    }

    private fun loadGroupMembers() = launchWithSupervisorScope(Dispatchers.IO) {
        try {
            model.loadGroupMembers()
        } catch (e: Exception) {
            onErrorOccurred(DonkeyError(e))
        }
    }

    /**
     * Loads only when the user's list of groups excluding My Church is empty; loadGroupsIfAllowed
     * may still skip the request.
     */
    private suspend fun loadGroupsIfNeeded() {
        val hasGroups = groupRepository.getMyGroupsWithoutMyChurch().isNotEmpty()
        if (hasGroups) {
            return
        }

        groupRepository.loadGroupsIfAllowed()
    }

    private fun makeGroupAdminIfPossible(user: MinimalUser) = launchWithSupervisorScope(Dispatchers.IO) {
        try {
            model.makeGroupAdminIfPossible(user)
        } catch (e: Exception) {
            onErrorOccurred(DonkeyError(e))
        }
    }

    /**
     * A user counts as pending when their id matches an unapproved member's _id.
     */
    private fun navigateToUserDetailPage(user: MinimalUser) {
        val isPendingMember = model.unapprovedGroupMembers().any { it._id == user.id }

        // Setting the users enables swiping through the users on the user detail page.
        // A pending member gets an empty list of users.
        val users = when (isPendingMember) {
            true -> listOf()
            false -> model.sortedApprovedGroupMembers().map { it.toMinimalUser() }
        }
        userDetailRepository.users = users

        val parameters = UserDetailParameters(user, null, null, false)
        view.navigateToUserDetailPage(parameters, TransitionType.PUSH)
    }

    /**
     * Prefers the loaded group's id and falls back to groupId; with neither the job ends at once.
     * The group fetch and the groups load run concurrently in async blocks while notifications are
     * marked read on this coroutine.
     */
    private fun refreshGroupDataAndMarkNotificationsAsRead() = launchWithSupervisorScope(Dispatchers.IO) {
        val groupId = group?._id ?: groupId ?: return@launchWithSupervisorScope

        // When the `group` is set, we do not show the progress indicator.
        // However this may be overwritten by load methods.
        val shouldSetIsLoadingGroup = group == null
        // Example: opened from a push with only an id, group is null and the spinner shows; opened
        // with a group object, the cached group is shown without a spinner.
        setLoadingGroup(shouldSetIsLoadingGroup)

        try {
            val getGroupDeferred = async { groupRepository.getGroup(groupId) }
            val loadGroupsDeferred = async { loadGroupsIfNeeded() }

            notificationRepository.markAllGroupNotificationsAsRead(groupId)

            // The fetched group reaches the model before loadGroupMembers starts, so members are
            // loaded for the fresh group.
            setGroup(getGroupDeferred.await())

            // Awaiting lets a failure in loadGroupsIfNeeded reach the catch below before members
            // are loaded.
            loadGroupsDeferred.await()

            loadGroupMembers()
            setupViewModels()
        } catch (e: Exception) {
            onErrorOccurred(DonkeyError(e))
        }

        // Runs after success and after a caught error alike, so the spinner is always cleared.
        setLoadingGroup(false)
    }

    /**
     * Three cases: an approved member is sent to the main page; a pending member withdraws the
     * request; anyone else requests access. For a start group the request admits the user at once,
     * so either the waiting post opens or an added-to-group message is shown.
     */
    private fun requestAccessOrWithdrawAccessRequest() = launchWithSupervisorScope(Dispatchers.IO) {
        val group = group ?: return@launchWithSupervisorScope

        try {
            when {
                group.isApprovedMember() -> navigateToMainPage(group)
                group.isPendingMember() -> {
                    setGroup(groupRepository.withdrawAccessRequest(group._id))
                    view.notifyInformationMessage(
                        InformationMessageType.GROUP_ACCESS_REQUEST_WITHDRAWN,
                        arrayOf(group.name),
                    )
                }
                else -> {
                    setGroup(groupRepository.requestAccess(group._id))
                    // Copied to a local so the mutable field can be smart cast to non-null.
                    val postId = postId
                    // isStart is read from the group captured before the request, not from the
                    // returned one.
                    if (group.isStart() && postId != null) {
                        navigateToPostDetailPage(postId)
                        // Cleared so the post opens only once and isSharingPost turns false.
                        this@GroupDetailController.postId = null
                    } else {
                        val type = when (group.isStart()) {
                            true -> InformationMessageType.ADDED_TO_GROUP
                            else -> InformationMessageType.GROUP_ACCESS_REQUESTED
                        }
                        view.notifyInformationMessage(type, arrayOf(group.name))
                    }
                }
            }
            // Runs after every branch so the access button reflects the new state.
            view.notifyDataChanged()
        } catch (e: Exception) {
            onErrorOccurred(DonkeyError(e))
        }
    }

    /**
     * Builds, in order: an access-requests header with one row per unapproved member, then a
     * members header with up to six approved members and a "more" row when members were left out.
     */
    private fun setupViewModels() {
        val unapprovedGroupMembers = model.unapprovedGroupMembers()
        val approvedGroupMembers = model.sortedApprovedGroupMembers()

        // Reset first so repeated calls do not append duplicate rows.
        groupDetailListViewModels = listOf()

        // Unapproved group members
        if (unapprovedGroupMembers.isNotEmpty()) {
            val accessRequestsText = resources.getPluralString(
                R.plurals.groupMemberList_accessRequests,
                unapprovedGroupMembers.size,
            )
            groupDetailListViewModels += GroupDetailSectionViewModel(accessRequestsText)
            // isFirst and isLast mark the first and last row of this section.
            groupDetailListViewModels += unapprovedGroupMembers.mapIndexed { index, groupMember ->
                GroupDetailUnapprovedMemberViewModel(
                    minimalUser = groupMember.toMinimalUser(),
                    isFirst = index == 0,
                    isLast = index == unapprovedGroupMembers.size - 1,
                )
            }
        }

        // Approved group members
        if (approvedGroupMembers.isNotEmpty()) {
            val membersText = resources.getPluralString(
                R.plurals.groupMemberList_members,
                approvedGroupMembers.size,
            )
            groupDetailListViewModels += GroupDetailSectionViewModel(membersText)
            // Example: 10 members gives min(9, 5) = 5, so slice 0..5 yields six rows followed by a
            // more row for 10; 3 members gives min(2, 5) = 2, three rows and no more row.
            val minimum = 5 // last index shown, so at most six members
            // approvedGroupMembers is non-empty here, so size - 1 is never negative and the range
            // is valid.
            val limitedApprovedGroupMembers = approvedGroupMembers.slice(0..(min(
                approvedGroupMembers.size - 1,
                minimum,
            )))
            groupDetailListViewModels +=
                limitedApprovedGroupMembers.mapIndexed { index, groupMember ->
                    GroupDetailMemberViewModel(
                        minimalUser = groupMember.toMinimalUser(),
                        isFirst = index == 0,
                        isLast = index == approvedGroupMembers.size - 1,
                        isSignedInUser = model.isSignedInUser(groupMember._id),
                        isAdmin = groupMember.isAdmin,
                    )
                }

            // With exactly six members, 6 > 6 is false, so every member is listed and no more row
            // is added.
            if (approvedGroupMembers.size > minimum + 1) {
                groupDetailListViewModels +=
                    GroupDetailMoreViewModel(approvedGroupMembers.size)
            }
        }
    }

    /**
     * Reads back what onViewSave wrote; a group JSON that fails to parse is printed and rethrown,
     * and setGroup also updates the model.
     */
    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        savedState.bundle.apply {
            // The value is cast to String, so a different type under this key throws.
            groupId = if (containsKey(GROUP_ID_KEY)) {
                get(GROUP_ID_KEY) as String
            } else {
                null
            }
            val group = if (containsKey(GROUP_KEY)) {
                getString(GROUP_KEY, null)?.let {
                    try {
                        moshi.adapter(Group::class.java).fromJson(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw e
                    }
                }
            } else {
                null
            }
            setGroup(group)
        }
    }

    /**
     * Here groupId takes priority over group._id, the reverse of the refresh. Group notifications
     * and access-request notifications for the current member ids are cancelled one by one through
     * the view; it runs on both create and destroy.
     */
    private fun cancelPushNotifications() {
        val groupId = groupId ?: group?._id ?: return
        val groupRelatedNotificationIds = notificationRepository
            .getGroupRelatedPushNotificationIds(groupId)
        val groupMemberIds = getGroupMembers().map { it._id }
        val groupAccessRequestPushNotificationIds = groupRepository
            .getGroupAccessRequestPushNotificationIds(groupId, groupMemberIds)
        (groupRelatedNotificationIds + groupAccessRequestPushNotificationIds)
            .forEach { view.cancelPushNotification(it) }
    }

    /**
     * The flag is set after confirmation and cleared after the attempt whether it succeeded or
     * not; the page navigates back only on success.
     */
    private fun deleteGroupIfConfirmed() = launchWithSupervisorScope {
        val shouldDeleteGroup = view.confirmDeleteGroup()
        if (!shouldDeleteGroup) return@launchWithSupervisorScope

        setLeavingOrDeletingGroup(true)

        try {
            model.deleteGroup()
            view.navigateBack()
        } catch (e: Exception) {
            onErrorOccurred(DonkeyError(e))
        }

        setLeavingOrDeletingGroup(false)
    }

    private fun getGroupMembers(): List<GroupMember> {
        return model.groupMembers()
    }

    private fun getGroupsToShareIn(): List<Group> {
        // Leaves out the current group so it cannot be shared into itself.
        return groupRepository.myGroupsWithPermissionToCreatePosts.filter { it._id != group?._id }
    }

    /**
     * Example: once members have been fetched, this stays false even during later reloads or when
     * the list is empty.
     */
    private fun isLoadingGroupMembers(): Boolean {
        // Only show the loading state until the group members have been fetched once.
        return !model.hasFetchedGroupMembersAtLeastOneTime()
            && (getGroupMembers().isEmpty() || model.isLoadingGroupMembers())
    }

    /**
     * False without a group; otherwise the repository tracks the request per group id.
     */
    private fun isRequestingOrWithdrawingAccess(): Boolean {
        val group = group ?: return false
        return groupRepository.isRequestingOrWithdrawingAccess(group._id)
    }

    /**
     * Same flow as deleteGroupIfConfirmed: confirm, set the flag, leave, navigate back on success,
     * clear the flag.
     */
    private fun leaveGroupIfConfirmed() = launchWithSupervisorScope {
        val shouldLeaveGroup = view.confirmLeaveGroup()
        if (!shouldLeaveGroup) {
            return@launchWithSupervisorScope
        }

        setLeavingOrDeletingGroup(true)

        try {
            model.leaveGroup()
            view.navigateBack()
        } catch (e: Exception) {
            onErrorOccurred(DonkeyError(e))
        }

        setLeavingOrDeletingGroup(false)
    }

    /**
     * Ignored while a leave or delete is in progress.
     */
    private fun navigateBackIfPossible() {
        if (isLeavingOrDeletingGroup) {
            return
        }
        view.navigateBack()
    }

    /**
     * group may still be null when passed to the add-member page.
     */
    private fun navigateToAddGroupMemberPage() {
        val type = TransitionType.MODAL_PUSH
        val parameters = AddGroupMemberParameters(
            transitionType = type,
            group = group,
        )
        view.navigateToAddGroupMemberPage(parameters, type)
    }

    /**
     * Limits the picker to a single still image, without GIFs or videos.
     */
    private fun navigateToChooseMediaPage() {
        val parameters = ChooseMediaParameters(
            canSelectMultiple = false,
            excludeGIFs = true,
            excludeVideos = true,
        )
        view.navigateToChooseMediaPage(parameters)
    }

    private fun navigateToCreatePostPage(group: Group, sharedGroup: Group) {
        val parameters = CreateOrEditPostParameters(
            group = group,
            sharedGroup = sharedGroup.toSharedGroup(),
        )
        view.navigateToCreateOrEditPostPage(parameters)
    }

    private fun navigateToEditGroupPage() {
        val parameters = CreateOrEditGroupParameters(group = group)
        view.navigateToEditGroupPage(parameters)
    }

    private fun navigateToGroupMemberListPage() {
        val group = group ?: return
        view.navigateToGroupMemberListPage(GroupMemberListParameters(group))
    }

    /**
     * Stores the group id as the selected My Church group, or null to clear it, before opening the
     * main page with clear-top.
     */
    private fun navigateToMainPage(group: Group?) {
        groupRepository.selectedMyChurchGroupId = group?._id
        view.navigateToMainPage(
            MainParameters(activeTab = MainView.Tab.MY_CHURCH),
            TransitionType.MODAL_POP,
            IntentFlagType.CLEAR_TOP,
        )
    }

    private fun navigateToPostDetailPage(postId: String) {
        val parameters = PostDetailParameters(
            group = group,
            postId = postId,
        )
        view.navigateToPostDetailPage(parameters)
    }

    /**
     * The only writer of group; it does not notify the view, so callers that need a redraw do that
     * themselves.
     */
    private fun setGroup(value: Group?) {
        group = value
        model.group = value
    }

    /**
     * Every change redraws the view so the progress state and back handling update together.
     */
    private fun setLeavingOrDeletingGroup(value: Boolean) {
        isLeavingOrDeletingGroup = value
        view.notifyDataChanged()
    }

    private fun setLoadingGroup(value: Boolean) {
        isLoadingGroup = value
        view.notifyDataChanged()
    }

    /**
     * Failure drops the preview; on success the new image from the model is copied into the group,
     * but only while a group is still set.
     */
    private fun uploadProfilePicture(localImage: LocalImage, croppedImageUri: Uri) {
        photoToFullSizeAndThumbnailFileAsync(
            localImage,
            croppedImageUri,
            onFailure = {
                groupPicture = null
                view.notifyDataChanged()
            },
            onSuccess = { croppedFiles ->
                val group = group ?: return@photoToFullSizeAndThumbnailFileAsync

                val image = model.updateImage(
                    localImage,
                    croppedFiles.fullSize,
                    croppedFiles.thumbnail,
                )

                setGroup(group.copy(image = image))
            },
        )
    }

    override fun canDeleteGroup() = model.canDeleteGroup()

    override fun canDeleteGroupMember() = model.canDeleteMember()

    override fun canGoToGroupOnTimeline() = canGoToGroupOnTimeline

    override fun canMakeGroupAdmin() = model.canMakeAdmin()

    override fun closePageTransitionType() = parameters?.closePageTransitionType

    override fun group() = group

    override fun groupDetailListViewModels() = groupDetailListViewModels

    /**
     * Before the group loads, the image passed in the parameters is shown.
     */
    override fun groupImage() = group?.image ?: parameters?.image

    override fun groupPicture() = groupPicture

    override fun groupsToShareIn() = getGroupsToShareIn()

    override fun isLeavingOrDeletingGroup() = isLeavingOrDeletingGroup

    /**
     * True while the group loads or while members are still loading for the first time.
     */
    override fun isLoadingGroup() = isLoadingGroup || isLoadingGroupMembers()

    override fun isSharingPost() = postId != null

    override fun isUpdatingGroupAccess(): Boolean {
        return isRequestingOrWithdrawingAccess()
    }

    override fun shareGroupUrl(groupId: String) = shareUrlBuilder.groupUrl(groupId)

    override fun onAccessButtonClicked() {
        requestAccessOrWithdrawAccessRequest()
    }

    override fun onAddGroupMembersButtonClicked() {
        navigateToAddGroupMemberPage()
    }

    override fun onBackButtonClicked() {
        navigateBackIfPossible()
    }

    override fun onChangeGroupPictureButtonClicked() {
        navigateToChooseMediaPage()
    }

    override fun onDeleteGroupMemberButtonClicked(user: MinimalUser) {
        deleteGroupMemberIfPossible(user)
    }

    override fun onDenyAccessButtonClicked(user: MinimalUser) {
        denyAccessIfPossible(user)
    }

    override fun onEditGroupButtonClicked() {
        navigateToEditGroupPage()
    }

    override fun onGrantAccessButtonClicked(user: MinimalUser) {
        grantAccessIfPossible(user)
    }

    override fun onGroupActionClicked(action: GroupDetailView.GroupAction) {
        when (action) {
            GroupDetailView.GroupAction.LEAVE_GROUP -> leaveGroupIfConfirmed()
            GroupDetailView.GroupAction.DELETE_GROUP -> deleteGroupIfConfirmed()
        }
    }

    override fun onGroupEdited(updatedGroup: Group) {
        setGroup(updatedGroup)
        view.notifyDataChanged()
        loadGroupMembers()
    }

    override fun onGroupMemberSelected(user: MinimalUser) {
        navigateToUserDetailPage(user)
    }

    /**
     * Rebuilds from the model's current members; the arguments are not read.
     */
    override fun onGroupMembersUpdated(
        groupId: String,
        groupMembers: List<GroupMember>,
    ) {
        setupViewModels()
        view.notifyDataChanged()
    }

    /**
     * Takes the group with the same _id from the new list; when it is absent the current group is
     * kept.
     */
    override fun onGroupsUpdated(oldGroups: List<Group>, newGroups: List<Group>, action: GroupRepository.GroupAction) {
        val group = group ?: return
        val updatedGroup = newGroups.firstOrNull { it._id == group._id } ?: return
        setGroup(updatedGroup)
    }

    override fun onIsLoadingGroupMembersUpdated(groupId: String, isLoading: Boolean) {
        view.notifyDataChanged()
    }

    /**
     * Example: when the id matches and a state arrives, the group is copied with that state;
     * otherwise only a redraw happens.
     */
    override fun onIsRequestingOrWithdrawingAccessUpdated(
        groupId: String,
        isLoading: Boolean,
        groupMemberState: GroupMemberState?,
    ) {
        val group = group ?: return
        if (group._id == groupId && groupMemberState != null) {
            setGroup(group.copy(groupMemberState = groupMemberState))
        } else {
            view.notifyDataChanged()
        }
    }

    override fun onMakeGroupAdminButtonClicked(user: MinimalUser) {
        makeGroupAdminIfPossible(user)
    }

    override fun onNotificationSettingsButtonClicked() {
        view.navigateToNotificationSettingsPage()
    }

    override fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImageUri: Uri) {
        groupPicture = croppedImageUri
        view.notifyDataChanged()
        uploadProfilePicture(localImage, croppedImageUri)
    }

    override fun onShareGroupInGroupClicked(group: Group, sharedGroup: Group) {
        navigateToCreatePostPage(group, sharedGroup)
    }

    override fun onShowAllGroupMembersButtonClicked() {
        navigateToGroupMemberListPage()
    }

    /**
     * Registers as observer before starting the refresh so updates during loading are received;
     * the counter increment is paired with the decrement in onViewDestroy.
     */
    override fun onViewCreate() {
        super.onViewCreate()

        groupRepository.addObserver(this)
        groupRepository.numberOfOpenGroupDetailViews++

        refreshGroupDataAndMarkNotificationsAsRead()
        cancelPushNotifications()
    }

    /**
     * Mirrors onViewCreate: unregisters and decrements the counter, then cancels notifications
     * once more.
     */
    override fun onViewDestroy() {
        super.onViewDestroy()

        groupRepository.removeObserver(this)
        groupRepository.numberOfOpenGroupDetailViews--

        cancelPushNotifications()
    }

    override fun onViewResume() {
        super.onViewResume()

        if (group == null && groupId == null) {
            // Nothing to show without a group or group id, so navigate back.
            view.navigateBack()
            return
        }

        view.notifyDataChanged()
    }

    /**
     * Keys are removed when values are null so a stale value from an earlier save is not restored.
     */
    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        groupId.let {
            when (it) {
                null -> state.bundle.remove(GROUP_ID_KEY)
                else -> state.bundle.putString(GROUP_ID_KEY, it)
            }
        }
        group.let {
            when (it) {
                null -> state.bundle.remove(GROUP_KEY)
                else -> state.bundle.putString(GROUP_KEY, moshi.adapter(Group::class.java).toJson(it))
            }
        }
    }

    /**
     * Bundle keys shared by onViewSave and onViewRestore.
     */
    companion object {
        private const val GROUP_ID_KEY = "groupId"
        private const val GROUP_KEY = "group"
    }
}
