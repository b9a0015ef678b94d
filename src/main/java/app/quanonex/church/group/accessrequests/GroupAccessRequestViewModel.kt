/*
 * Describes one access-request row: the group, the requesting user, and where the row sits within
 * its section.
 */
package app.quanonex.church.group.accessrequests

import app.quanonex.church.user.MinimalUser

/**
 * The two section flags choose the row background in the view holder.
 */
data class GroupAccessRequestViewModel(
    val groupId: String,
    val member: MinimalUser,
    val isFirstInSection: Boolean,
    val isLastInSection: Boolean): GroupAccessRequestsViewModel()
