package app.quanonex.church.user.detail

import app.quanonex.church.model.Group
import app.quanonex.church.model.User
import app.quanonex.church.user.MinimalUser

/**
 * One page of the user detail pager. The minimal user is shown until the full user and the user's
 * groups arrive; isLoading is true while they are still to come.
 */
data class UserDetailViewModel(
    val userId: String,
    val minimalUser: MinimalUser? = null,
    val user: User? = null,
    val groups: List<Group>? = null,
    val isLoading: Boolean = true,
)

/**
 * A page for a user of the list, with the full user and groups when they were fetched before.
 */
fun toUserDetailViewModel(minimalUser: MinimalUser, user: User?, groups: List<Group>?) = UserDetailViewModel(
    userId = minimalUser.id,
    minimalUser = minimalUser,
    user = user,
    groups = groups,
    isLoading = user == null || groups == null,
)

/**
 * A page for a fetched user and the user's groups.
 */
fun toUserDetailViewModel(user: User, groups: List<Group>) = UserDetailViewModel(
    userId = user._id,
    user = user,
    groups = groups,
    isLoading = false,
)

/**
 * The page for the user named by the parameters; null when they name no user.
 */
fun toUserDetailViewModel(parameters: UserDetailParameters): UserDetailViewModel? {
    val minimalUser = parameters.minimalUser
    return when {
        // A minimal user wins over userId when both are given. Its page starts loading, with
        // neither user nor groups.
        minimalUser != null -> toUserDetailViewModel(minimalUser, null, null)
        // A page built from the id alone has nothing to show but the loading state until the user
        // is fetched.
        parameters.userId != null -> UserDetailViewModel(userId = parameters.userId)
        else -> null
    }
}
