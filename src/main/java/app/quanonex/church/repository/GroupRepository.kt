/*
 * Caches the signed-in user's own groups, the church's full group list and a member record for
 * each group. Each of these is an immutable collection that is replaced on every change. Each
 * server call runs through Session.withAccessToken, and the group and member lists are rebuilt
 * only after it succeeds, so a failed call leaves them as they were. Changes to the user's own
 * groups go through setMyGroups and member changes go through setGroupMembers, and both tell the
 * observers; changes that touch only allGroups tell no one. SessionRepository supplies the access
 * token and the signed-in user, and sign-out, account deletion or an invalidated session empties
 * the caches.
 */
package app.quanonex.church.repository

import app.quanonex.church.api.group.GroupSortOption
import app.quanonex.church.api.group.GroupsApi
import app.quanonex.church.api.group.UpdateGroupBody
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMember
import app.quanonex.church.model.GroupMemberState
import app.quanonex.church.model.Image
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.SignedInUser

import java.io.File

/**
 * The signed-in user's groups, all groups of the church and the members of each group.
 */
class GroupRepository(
    private val groupsApi: GroupsApi,
    private val session: Session
) : SessionRepository.Observer, GroupRepositorySubject {

    /**
     * Every method has an empty default body, so an observer overrides only the events it needs.
     */
    interface Observer {
        fun onGroupsUpdated(oldGroups: List<Group>, newGroups: List<Group>, action: GroupAction) = Unit
        fun onIsRequestingOrWithdrawingAccessUpdated(
            groupId: String,
            isLoading: Boolean,
            groupMemberState: GroupMemberState?
        ) = Unit
        fun onIsLoadingGroupMembersUpdated(groupId: String, isLoading: Boolean) = Unit
        fun onGroupMembersUpdated(groupId: String, groupMembers: List<GroupMember>) = Unit
    }

    /**
     * What changed the signed-in user's groups.
     */
    enum class GroupAction {
        /**
         * LOADED comes from loadGroupsIfAllowed and UPDATED from replaceGroup. ADDED comes from
         * createGroup or an approved access request, LEFT from leaveGroup or an access change that
         * leaves the user unapproved, and DELETED from deleteGroup.
         */
        LOADED, UPDATED, ADDED, LEFT, DELETED
    }

    private var observers = setOf<Observer>()
    /**
     * Set only by onSignedInUserUpdated; while it is null, loading groups and leaving a group
     * return without a call.
     */
    private var signedInUser: SignedInUser? = null
    private var myGroups = listOf<Group>()
    private var allGroups = listOf<Group>()
    /**
     * A group without an entry reads as a default GroupMembersInformation, so callers never get
     * null here.
     */
    private var groupMembersInformationByGroupId = mapOf<String, GroupMembersInformation>()
    /**
     * Ids of groups with a request or withdrawal in flight; an id is added before the call and
     * removed in a finally block, so a failed call cannot leave it behind.
     */
    private var requestingOrWithdrawingAccessGroupIds = setOf<String>()
    private var selectedCalendarGroupId: String? = null

    /**
     * True only while loadGroupsIfAllowed runs; it does not stop a second call from starting.
     */
    var isLoadingGroups = false
        private set
    var selectedMyChurchGroupId: String? = null
    var numberOfOpenGroupDetailViews = 0

    /**
     * The church-wide group: the home group under the id "my_church_group_id", with the unread
     * posts of all the user's groups.
     */
    private val myChurchGroup: Group?
        get() = myGroups.firstOrNull { it.isHomeGroup }?.copy(
            _id = "my_church_group_id",
            numberOfUnreadPosts = myGroups.sumOf { it.numberOfUnreadPosts }
        )

    /**
     * The user's groups without the synthetic church-wide entry.
     */
    fun getMyGroupsWithoutMyChurch(): List<Group> = myGroups

    /**
     * Example: home group A with 2 unread posts and group B with 3 give [A copied under the church
     * id with 5 unread, A, B], so the home group shows twice. With no home group the list equals
     * myGroups.
     */
    val myGroupsWithMyChurch: List<Group>
        get() = listOfNotNull(myChurchGroup) + myGroups

    /**
     * Restricted groups take posts from their admins only.
     */
    val myGroupsWithPermissionToCreatePosts: List<Group>
        get() = myGroups.filter { !it.isRestricted || it.canEdit == true }

    fun getAllGroups(): List<Group> = allGroups

    fun getSelectedCalendarGroupId(): String? = selectedCalendarGroupId

    fun setSelectedCalendarGroupId(groupId: String?) {
        selectedCalendarGroupId = groupId
    }

    override fun addObserver(observer: Observer) {
        observers = observers + observer
    }

    override fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    /**
     * Both lists are read through myGroupsWithMyChurch, so observers get the church-wide entry
     * with its unread sum as it was before the change and after it.
     */
    private fun setMyGroups(groups: List<Group>, action: GroupAction) {
        val oldGroups = myGroupsWithMyChurch
        myGroups = groups
        val newGroups = myGroupsWithMyChurch
        observers.forEach { it.onGroupsUpdated(oldGroups, newGroups, action) }
    }

    /**
     * Loads the signed-in user's groups; nothing happens while signed out.
     */
    suspend fun loadGroupsIfAllowed() {
        // The user id is read before the flag is raised, so a call made while signed out leaves
        // isLoadingGroups false.
        val userId = signedInUser?._id ?: return
        isLoadingGroups = true
        try {
            val groups = session.withAccessToken {
                groupsApi.getGroups(userId, true, GroupSortOption.NAME)
            }
            setMyGroups(groups, GroupAction.LOADED)
        } finally {
            // The flag is reset even when the call throws; the exception still reaches the caller,
            // and myGroups keeps its old value.
            isLoadingGroups = false
        }
    }

    /**
     * Loads all groups of the church; nothing happens while signed out.
     */
    suspend fun loadAllGroupsIfAllowed() {
        if (signedInUser == null) return
        // Replaces the whole list without telling observers.
        allGroups = session.withAccessToken { groupsApi.getGroups() }
    }

    /**
     * Fetched fresh each time; no cache is read or changed.
     */
    suspend fun getGroup(groupId: String): Group = session.withAccessToken {
        groupsApi.getGroup(groupId)
    }

    /**
     * Creates a group with the signed-in user as its admin; it is among the user's groups at once.
     */
    suspend fun createGroup(body: UpdateGroupBody): Group {
        val group = session.withAccessToken { groupsApi.createGroup(body) }
        // Appended to both lists without checking for an existing entry with the same id.
        allGroups = allGroups + group
        setMyGroups(myGroups + group, GroupAction.ADDED)
        return group
    }

    suspend fun addGroupMember(groupId: String, userId: String) {
        val groupMember = session.withAccessToken { groupsApi.addGroupMember(groupId, userId) }
        // Any existing entry for this user is dropped first, so the returned member replaces it
        // and the user appears only once.
        setGroupMembers(groupId, getGroupMembers(groupId).filterNot { it._id == userId } + groupMember)
    }

    suspend fun updateGroup(groupId: String, body: UpdateGroupBody): Group {
        val group = session.withAccessToken { groupsApi.updateGroup(groupId, body) }
        // replaceGroup changes only myGroups; the copy in allGroups stays as it was.
        replaceGroup(group)
        return group
    }

    suspend fun updateImage(
        group: Group,
        localImage: LocalImage,
        fullSizeImage: File,
        thumbnailImage: File
    ): Image {
        val image = session.withAccessToken {
            groupsApi.updateGroupImage(group._id, fullSizeImage, thumbnailImage)
        }
        // The cached group, not the one passed in, is copied with the new image. If the group is
        // not among the user's groups, the image is returned and no cache changes.
        myGroups.firstOrNull { it._id == group._id }?.let { replaceGroup(it.copy(image = image)) }
        return image
    }

    private fun replaceGroup(group: Group) {
        // Groups outside myGroups are ignored, and no observer hears of them.
        if (myGroups.none { it._id == group._id }) return
        setMyGroups(myGroups.map { if (it._id == group._id) group else it }, GroupAction.UPDATED)
    }

    private fun removeGroup(groupId: String, action: GroupAction) {
        // Drops the group from both lists; observers are told with the given action.
        allGroups = allGroups.filterNot { it._id == groupId }
        setMyGroups(myGroups.filterNot { it._id == groupId }, action)
    }

    suspend fun deleteGroup(groupId: String) {
        session.withAccessToken { groupsApi.deleteGroup(groupId) }
        removeGroup(groupId, GroupAction.DELETED)
    }

    suspend fun leaveGroup(groupId: String) {
        // While signed out, returns without any server call.
        val userId = signedInUser?._id ?: return
        session.withAccessToken { groupsApi.deleteGroupMember(groupId, userId) }
        removeGroup(groupId, GroupAction.LEFT)
    }

    suspend fun deleteGroupMember(groupId: String, userId: String) {
        session.withAccessToken { groupsApi.deleteGroupMember(groupId, userId) }
        setGroupMembers(groupId, getGroupMembers(groupId).filterNot { it._id == userId })
    }

    suspend fun makeGroupAdmin(groupId: String, userId: String) {
        session.withAccessToken { groupsApi.makeGroupAdmin(groupId, userId) }
        // If the user is missing from the cached members, the list stays unchanged, but observers
        // are still told.
        setGroupMembers(
            groupId,
            getGroupMembers(groupId).map { if (it._id == userId) it.copy(isAdmin = true) else it }
        )
    }

    suspend fun grantAccess(groupId: String, userId: String) {
        session.withAccessToken { groupsApi.grantAccess(groupId, userId) }
        setGroupMembers(
            groupId,
            getGroupMembers(groupId).map { if (it._id == userId) it.copy(isApproved = true) else it }
        )
    }

    suspend fun denyAccess(groupId: String, userId: String) {
        session.withAccessToken { groupsApi.denyAccess(groupId, userId) }
        // A denied requester is removed from the cache, just like a deleted member.
        setGroupMembers(groupId, getGroupMembers(groupId).filterNot { it._id == userId })
    }

    fun isRequestingOrWithdrawingAccess(groupId: String) =
        groupId in requestingOrWithdrawingAccessGroupIds

    suspend fun requestAccess(groupId: String): Group =
        requestOrWithdrawAccess(groupId) { groupsApi.requestAccess(groupId) }

    suspend fun withdrawAccessRequest(groupId: String): Group =
        requestOrWithdrawAccess(groupId) { groupsApi.withdrawAccessRequest(groupId) }

    /**
     * Marks the group as busy and tells observers before the call. Then, in finally, it clears the
     * mark and tells them again, with the new member state, or null when the call failed.
     */
    private suspend fun requestOrWithdrawAccess(groupId: String, call: suspend () -> Group): Group {
        requestingOrWithdrawingAccessGroupIds = requestingOrWithdrawingAccessGroupIds + groupId
        observers.forEach { it.onIsRequestingOrWithdrawingAccessUpdated(groupId, true, null) }
        var group: Group? = null
        try {
            val updatedGroup = session.withAccessToken { call() }
            group = updatedGroup
            // Only an existing entry is swapped; a group absent from allGroups is not added.
            allGroups = allGroups.map { if (it._id == groupId) updatedGroup else it }
            // An approved member now has the group among their own groups.
            when {
                // Example: a request that comes back APPROVED for a group not yet in myGroups adds
                // it with ADDED. A withdrawal that leaves the user unapproved while the group is
                // in myGroups removes it with LEFT. In every other case nothing changes.
                updatedGroup.groupMemberState == GroupMemberState.APPROVED && myGroups.none { it._id == groupId } ->
                    setMyGroups(myGroups + updatedGroup, GroupAction.ADDED)
                updatedGroup.groupMemberState != GroupMemberState.APPROVED && myGroups.any { it._id == groupId } ->
                    removeGroup(groupId, GroupAction.LEFT)
            }
            return updatedGroup
        } finally {
            requestingOrWithdrawingAccessGroupIds = requestingOrWithdrawingAccessGroupIds - groupId
            observers.forEach {
                it.onIsRequestingOrWithdrawingAccessUpdated(groupId, false, group?.groupMemberState)
            }
        }
    }

    /**
     * An unknown group yields a fresh default: not loading, never fetched, no members.
     */
    fun getGroupMembersInformation(groupId: String): GroupMembersInformation =
        groupMembersInformationByGroupId[groupId] ?: GroupMembersInformation()

    fun getGroupMembers(groupId: String): List<GroupMember> =
        getGroupMembersInformation(groupId).groupMembers

    fun getApprovedGroupMembers(groupId: String): List<GroupMember> =
        getGroupMembers(groupId).filter { it.isApproved }

    /**
     * Members with isApproved false are the ones that grantAccess approves and denyAccess removes.
     */
    fun getUnapprovedGroupMembers(groupId: String): List<GroupMember> =
        getGroupMembers(groupId).filterNot { it.isApproved }

    /**
     * Replaces the group's whole record; callers copy the current record first so the other fields
     * are kept.
     */
    private fun setGroupMembersInformation(groupId: String, groupMembersInformation: GroupMembersInformation) {
        groupMembersInformationByGroupId =
            groupMembersInformationByGroupId + Pair(groupId, groupMembersInformation)
    }

    /**
     * Keeps the loading and fetched flags and changes only the member list.
     */
    private fun setGroupMembers(groupId: String, groupMembers: List<GroupMember>) {
        setGroupMembersInformation(
            groupId,
            getGroupMembersInformation(groupId).copy(groupMembers = groupMembers)
        )
        observers.forEach { it.onGroupMembersUpdated(groupId, groupMembers) }
    }

    private fun setIsLoadingGroupMembers(groupId: String, isLoading: Boolean) {
        setGroupMembersInformation(groupId, getGroupMembersInformation(groupId).copy(isLoading = isLoading))
        observers.forEach { it.onIsLoadingGroupMembersUpdated(groupId, isLoading) }
    }

    /**
     * Loads the members of a group; with withAccessRequestsIfPossible, also the users who asked
     * for access, which the backend gives to the group's admins only.
     */
    suspend fun loadGroupMembers(groupId: String, withAccessRequestsIfPossible: Boolean?) {
        // If a load is already running for this group, the call returns at once; loads for other
        // groups run independently.
        if (getGroupMembersInformation(groupId).isLoading) return
        setIsLoadingGroupMembers(groupId, true)
        try {
            val groupMembers = session.withAccessToken {
                groupsApi.getGroupMembers(groupId, withAccessRequestsIfPossible == true)
            }
            // The record is marked as fetched before setGroupMembers runs, so observers told of
            // the new members already find hasFetchedAtLeastOneTime true.
            setGroupMembersInformation(
                groupId,
                getGroupMembersInformation(groupId).copy(hasFetchedAtLeastOneTime = true)
            )
            setGroupMembers(groupId, groupMembers)
        } finally {
            // Runs on failure too, so the group is never left marked as loading; on failure the
            // members stay as they were.
            setIsLoadingGroupMembers(groupId, false)
        }
    }

    /**
     * Observers are not told of the emptied lists, and the in-flight access set and
     * isLoadingGroups are left as they are.
     */
    private fun clearGroups() {
        myGroups = emptyList()
        allGroups = emptyList()
        groupMembersInformationByGroupId = emptyMap()
        selectedMyChurchGroupId = null
        selectedCalendarGroupId = null
    }

    override fun onAccessTokenUpdated(accessToken: String?) {
        groupsApi.setAccessToken(accessToken)
    }

    /**
     * SessionRepository passes null here when it clears the session, which turns off the calls
     * that need a signed-in user.
     */
    override fun onSignedInUserUpdated(signedInUser: SignedInUser?) {
        this.signedInUser = signedInUser
    }

    /**
     * Account deletion, an invalidated session and sign-out all empty the same caches.
     */
    override fun onAccountDeleted() {
        clearGroups()
    }

    override fun onSessionInvalidated() {
        clearGroups()
    }

    override fun onSignedOut() {
        clearGroups()
    }
}
