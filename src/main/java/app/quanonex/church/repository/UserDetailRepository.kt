package app.quanonex.church.repository

import app.quanonex.church.api.group.GroupSortOption
import app.quanonex.church.api.group.GroupsApi
import app.quanonex.church.model.Group
import app.quanonex.church.model.User
import app.quanonex.church.model.isHome
import app.quanonex.church.user.MinimalUser

/**
 * The UserDetailRepository handles the gathering of additional detail information of a user.
 *
 * @param groupsApi The API used to make calls to the group backend.
 */
class UserDetailRepository(
    private val groupsApi: GroupsApi,
    private val session: Session,
): SessionRepository.Observer {

    /**
     * The plain collections are replaced wholesale rather than mutated in place.
     */
    var users = emptyList<MinimalUser>()
    var fetchedUsers = emptySet<User>()
    var groupsByUserId = emptyMap<String, List<Group>>()

    /**
     * Remove all data. Used when the user signs out, the account is deleted or the session
     * is invalidated.
     */
    private fun clearData() {
        users = emptyList()
        fetchedUsers = emptySet()
        groupsByUserId = emptyMap()
    }

    /**
     * Reset the list of users.
     */
    fun reset() {
        // Only the user list is reset; the cached groups stay available.
        users = emptyList()
    }

    /**
     * Load the groups of a user, leaving out the home group.
     *
     * @param userId The ID of the user.
     */
    suspend fun loadGroups(userId: String): List<Group> {
        // A new load for the same userId replaces that user's previous entry, and the stored list
        // never includes the home group.
        return session.withAccessToken {
            val groups = groupsApi.getGroups(
                userId,
                canAnswer = true,
                sortBy = GroupSortOption.NAME,
            ).filterNot { it.isHome } // Remove the home group

            // Store the groups for this user
            groupsByUserId = groupsByUserId + (userId to groups)

            // Return the groups
            groups
        }
    }

    override fun onAccessTokenUpdated(accessToken: String?) {
        groupsApi.setAccessToken(accessToken)
    }

    /**
     * Account deletion, session invalidation and sign-out all drop the same cached data.
     */
    override fun onAccountDeleted() {
        clearData()
    }

    override fun onSessionInvalidated() {
        clearData()
    }

    override fun onSignedOut() {
        clearData()
    }
}
