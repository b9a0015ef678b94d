/*
 * Contract between the group page and its logic. The page reads the group, its picture, its list
 * rows and its busy flags from DataSource, and reports taps, edits and picked pictures to
 * Delegate. The logic drives the page back through the navigate, confirm and notifyDataChanged
 * calls, then calls notifyDataChanged after each change of state.
 */
package app.quanonex.church.group.detail

import android.net.Uri
import app.quanonex.church.addgroupmember.AddGroupMemberParameters
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.group.edit.CreateOrEditGroupParameters
import app.quanonex.church.group.memberlist.GroupMemberListParameters
import app.quanonex.church.model.Group
import app.quanonex.church.model.Image
import app.quanonex.church.model.LocalImage
import app.quanonex.church.user.MinimalUser

interface GroupDetailView : DonkeyView {

    /**
     * The actions of the group's menu that ask for confirmation first.
     */
    enum class GroupAction {
        LEAVE_GROUP,
        DELETE_GROUP,
    }

    interface DataSource {
        fun canDeleteGroup(): Boolean
        fun canDeleteGroupMember(): Boolean
        fun canGoToGroupOnTimeline(): Boolean
        fun canMakeGroupAdmin(): Boolean
        /**
         * Null lets the page close with its default transition.
         */
        fun closePageTransitionType(): TransitionType?
        fun group(): Group?
        fun groupDetailListViewModels(): List<GroupDetailListViewModel>
        fun groupImage(): Image?
        fun groupPicture(): Uri?
        fun groupsToShareIn(): List<Group>
        /**
         * Busy flags: while one is true, the page shows progress and disables the controls that
         * would start the same work again.
         */
        fun isLeavingOrDeletingGroup(): Boolean
        fun isLoadingGroup(): Boolean
        fun isSharingPost(): Boolean
        fun isUpdatingGroupAccess(): Boolean
        /**
         * Builds the link to share for the group with the given id.
         */
        fun shareGroupUrl(groupId: String): String
    }

    interface Delegate {
        fun onAccessButtonClicked()
        fun onAddGroupMembersButtonClicked()
        fun onBackButtonClicked()
        fun onChangeGroupPictureButtonClicked()
        fun onDeleteGroupMemberButtonClicked(user: MinimalUser)
        fun onDenyAccessButtonClicked(user: MinimalUser)
        fun onEditGroupButtonClicked()
        fun onGrantAccessButtonClicked(user: MinimalUser)
        fun onGroupActionClicked(action: GroupAction)
        fun onGroupEdited(updatedGroup: Group)
        fun onGroupMemberSelected(user: MinimalUser)
        fun onMakeGroupAdminButtonClicked(user: MinimalUser)
        fun onNotificationSettingsButtonClicked()
        fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImageUri: Uri)
        /**
         * The first group is where the share goes, and sharedGroup is the group being shared.
         */
        fun onShareGroupInGroupClicked(group: Group, sharedGroup: Group)
        fun onShowAllGroupMembersButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    /**
     * Gives the parameters the page was opened with, or null when there are none or they can't be
     * read.
     */
    fun getParameters(): GroupDetailParameters?

    suspend fun confirmDeleteGroup(): Boolean
    suspend fun confirmDenyAccess(firstName: String, lastName: String): Boolean
    suspend fun confirmLeaveGroup(): Boolean
    fun navigateBack()
    fun navigateToAddGroupMemberPage(parameters: AddGroupMemberParameters, transitionType: TransitionType)
    fun navigateToEditGroupPage(parameters: CreateOrEditGroupParameters)
    fun navigateToGroupMemberListPage(parameters: GroupMemberListParameters)
    fun navigateToNotificationSettingsPage()
    fun notifyDataChanged()
}
