/*
 * Holds which notification kinds and group ids a user has enabled.
 */
package app.quanonex.church.model

data class NotificationSettings(
    val enabledGroupIds: List<String>,
    val isRegisteredUsersEnabled: Boolean,
    val isGroupMemberAccessRequestsEnabled: Boolean = true,
    val isLikesEnabled: Boolean = true,
)
