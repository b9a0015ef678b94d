package app.quanonex.church.repository

import app.quanonex.church.model.GroupMember

/**
 * The members of a group loaded so far.
 */
data class GroupMembersInformation(
    val isLoading: Boolean = false,
    val hasFetchedAtLeastOneTime: Boolean = false,
    val groupMembers: List<GroupMember> = emptyList(),
)
