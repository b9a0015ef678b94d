/*
 * Holds the group currently on screen and answers questions about it by delegating to the session,
 * user and group repositories. The group property must be set first; until then, list queries
 * return empty lists, suspend actions return without calling the repository, and updateImage
 * returns null. Every edit permission reduces to the group's canEdit flag being exactly true.
 * Member data is loaded through loadGroupMembers and read back synchronously from the repository
 * by group id, together with fetch and loading status.
 */
package app.quanonex.church.group

import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMember
import app.quanonex.church.model.Image
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.getWordOfLastNameToSortOn
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UserRepository
import app.quanonex.church.user.MinimalUser

import java.io.File

class GroupModel(
    val sessionRepository : SessionRepository,
    val userRepository: UserRepository,
    val groupRepository: GroupRepository)
{
    /**
     * Read from the session on every access, so it follows sign-in and sign-out without caching a
     * user here.
     */
    private val signedInUser: SignedInUser? get() = sessionRepository.signedInUser

    /**
     * A null group or a null canEdit both count as false, so only an explicit true grants editing.
     */
    private val canEdit get() = group?.canEdit == true

    fun canDeleteGroup() = canEdit

    fun canDeleteMember() = canEdit

    fun canMakeAdmin() = canEdit

    /**
     * Every other member reads this; while it is null, lists are empty, suspend actions do nothing
     * and updateImage returns null.
     */
    var group: Group? = null

    // Signed-in user first, then admins, then by first letter of the last name
    fun sortedApprovedGroupMembers() =
        group?.let { groupRepository.getApprovedGroupMembers(it._id) }.orEmpty().sortedWith(
            compareByDescending<GroupMember> { isSignedInUser(it._id) }.thenByDescending { it.isAdmin }
                .thenBy { it.getWordOfLastNameToSortOn()?.first() }
        )

    fun unapprovedGroupMembers() =
        group?.let { groupRepository.getUnapprovedGroupMembers(it._id) }.orEmpty()

    /**
     * With nobody signed in this compares against null, so a non-null id never matches.
     */
    fun isSignedInUser(userId: String) = userId == signedInUser?._id

    /**
     * Only a missing group stops this call; there is no canEdit check here, unlike member deletion
     * and making an admin.
     */
    suspend fun leaveGroup() {
        val group = group ?: return
        groupRepository.leaveGroup(group._id)
    }

    /**
     * Returns without any signal when the user cannot edit or no group is set, so callers cannot
     * tell a skipped call from a done one.
     */
    suspend fun deleteGroupMemberIfPossible(user: MinimalUser) {
        if (!canDeleteMember()) return
        val group = group ?: return
        groupRepository.deleteGroupMember(group._id, user.id)
    }

    suspend fun makeGroupAdminIfPossible(user: MinimalUser) {
        if (!canMakeAdmin()) return
        val group = group ?: return
        groupRepository.makeGroupAdmin(group._id, user.id)
    }

    suspend fun deleteGroup() {
        val group = group ?: return
        groupRepository.deleteGroup(group._id)
    }

    // GROUP MEMBERS PROGRESS //////////////////////////////////////////////////////////////////////


    suspend fun loadGroupMembers() {
        val group = group ?: return
        // Editors pass true and everyone else passes null, so only the users who can grant or deny
        // access requests get them.
        groupRepository.loadGroupMembers(groupId = group._id, withAccessRequestsIfPossible = if (group.canEdit == true) true else null)
    }

    /**
     * Reads whatever the repository currently holds for this group; loadGroupMembers is what fills
     * it.
     */
    fun groupMembers(): List<GroupMember> {
        val group = group ?: return emptyList()
        return groupRepository.getGroupMembers(group._id)
    }

    /**
     * A missing group or missing information record both give false.
     */
    fun hasFetchedGroupMembersAtLeastOneTime() =
        group?.let { groupRepository.getGroupMembersInformation(it._id) }?.hasFetchedAtLeastOneTime == true

    /**
     * False when no group is set; otherwise mirrors the repository's loading flag for this group.
     */
    fun isLoadingGroupMembers() =
        group?.let { groupRepository.getGroupMembersInformation(it._id).isLoading } == true

    // IMAGE UPDATES ///////////////////////////////////////////////////////////////////////////////


    suspend fun mapGroupMembersByAlphabeticKey(users: List<MinimalUser>) =
        userRepository.mapByAlphabeticKey(users)

    suspend fun updateImage(
        localImage: LocalImage,
        fullSizeImage: File,
        thumbnailImage: File): Image?
    {
        // The return inside the argument list leaves the function with null before the repository
        // is called when no group is set.
        return groupRepository.updateImage(
            group = group ?: return null,
            localImage = localImage,
            fullSizeImage = fullSizeImage,
            thumbnailImage = thumbnailImage
        )
    }
}
