package app.quanonex.church.deeplink

import app.quanonex.church.model.Group
import app.quanonex.church.notifications.push.payloads.UserAccessGrantedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAddedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserRequestedAccessToGroupPayload

/**
 * A giving link: the Giving tab, with the fundraiser to show when the link names one.
 */
data class Give(
    val fundraiserId: String?
) : DeepLink

/**
 * A shared post: the post within its group.
 */
data class SharePost(
    val group: Group,
    val postId: String
) : DeepLink

/**
 * A shared group.
 */
data class ShareGroup(
    val group: Group
) : DeepLink

/**
 * A shared invitation to discover the groups: the Discover tab.
 */
object ShareDiscoverGroups : DeepLink

/**
 * A push about a user asking for access to a group the signed-in user administers.
 */
data class UserRequestedAccessToGroupNotification(
    val payload: UserRequestedAccessToGroupPayload,
    val group: Group
) : DeepLink

/**
 * A push about the signed-in user being added to a group.
 */
data class UserAddedToGroupNotification(
    val payload: UserAddedToGroupNotificationPayload
) : DeepLink

/**
 * A push about the signed-in user being granted access to a group.
 */
data class UserAccessGrantedToGroupNotification(
    val payload: UserAccessGrantedToGroupNotificationPayload
) : DeepLink

/**
 * A push about the signed-in user being denied access to a group; it carries nothing.
 */
object UserAccessDeniedToGroupNotification : DeepLink

/**
 * A push about new posts in a group: that group on the My Church tab.
 */
data class PostsPlacedInGroupNotification(
    val groupId: String
) : DeepLink

/**
 * A push about a newly registered user: the church member list.
 */
object UserRegisteredNotification : DeepLink
