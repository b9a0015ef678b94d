package app.quanonex.church.api.group

import androidx.annotation.Keep

import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMember
import app.quanonex.church.model.Image

import java.io.File

/**
 * Api for groups
 */
@Keep
interface GroupsApi {

    /**
     * Retrieve the groups of a user.
     * @param userId    The user's id.
     * @param canAnswer Passed on to the backend as it is.
     * @param sortBy    The order of the groups.
     */
    suspend fun getGroups(userId: String, canAnswer: Boolean, sortBy: GroupSortOption): List<Group>

    /**
     * All groups of the church, each with the signed-in user's member state.
     */
    suspend fun getGroups(): List<Group>

    /**
     * A single group, fetched again by its id.
     */
    suspend fun getGroup(groupId: String): Group

    /**
     * Creates a group with the signed-in user as its admin; returns it.
     */
    suspend fun createGroup(body: UpdateGroupBody): Group

    /**
     * Takes the same body as createGroup; returns the group as it now is.
     */
    suspend fun updateGroup(groupId: String, body: UpdateGroupBody): Group

    /**
     * Deletes the whole group, not just a membership.
     */
    suspend fun deleteGroup(groupId: String)

    /**
     * Uploads the group's picture and its thumbnail; returns the new image.
     */
    suspend fun updateGroupImage(groupId: String, fullSizeImage: File, thumbnailImage: File): Image

    /**
     * The members of a group; with withAccessRequests, an admin also gets the users who asked for
     * access (isApproved false).
     */
    suspend fun getGroupMembers(groupId: String, withAccessRequests: Boolean): List<GroupMember>

    /**
     * Adds an approved user of the church to a group as an approved member; for the group's admins.
     */
    suspend fun addGroupMember(groupId: String, userId: String): GroupMember

    /**
     * Removes a member from a group; with the signed-in user's id, leaves it.
     */
    suspend fun deleteGroupMember(groupId: String, userId: String)

    /**
     * Makes the user, who must already be a member of the group, one of its admins.
     */
    suspend fun makeGroupAdmin(groupId: String, userId: String)

    /**
     * Asks for access to a group; a start group admits at once. Returns the group as it now is.
     */
    suspend fun requestAccess(groupId: String): Group

    /**
     * Withdraws the signed-in user's pending request; returns the group as it now is.
     */
    suspend fun withdrawAccessRequest(groupId: String): Group

    /**
     * Admits a user who asked for access, for the group's admins.
     */
    suspend fun grantAccess(groupId: String, userId: String)

    /**
     * Turns down a user's access request.
     */
    suspend fun denyAccess(groupId: String, userId: String)

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
