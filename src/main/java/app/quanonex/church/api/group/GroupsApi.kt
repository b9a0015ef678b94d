package app.quanonex.church.api.group

import androidx.annotation.Keep

import app.quanonex.church.model.Group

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
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
