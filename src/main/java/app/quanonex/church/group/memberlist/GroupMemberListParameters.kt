/*
 * Carries the group whose members the list page shows.
 */
package app.quanonex.church.group.memberlist

import app.quanonex.church.model.Group

data class GroupMemberListParameters(
    val group: Group,
)
