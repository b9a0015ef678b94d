package app.quanonex.church.model

import app.quanonex.church.user.MinimalUser

/**
 * isHomeGroup marks the church's own group, which every member belongs to; isStartGroup a group
 * that admits whoever asks at once. isSelected is only local state.
 */
data class Group(
    val _id: String,
    val name: String,
    val description: String?,
    val image: Image?,
    val numberOfApprovedMembers: Int,
    val numberOfUnreadPosts: Int,
    val canEdit: Boolean?,
    val canCreateEvents: Boolean,
    val isRestricted: Boolean,
    val isStartGroup: Boolean,
    val isHomeGroup: Boolean,
    val groupMemberState: GroupMemberState?,
    val isSelected: Boolean = false,
)

enum class GroupMemberState {
    NONE,
    PENDING,
    APPROVED,
}

data class GroupMember(
    val _id: String,
    val firstName: String,
    val lastName: String,
    val image: Image?,
    val functions: List<String>,
    val isAdmin: Boolean,
    val isApproved: Boolean,
)

/**
 * The pseudo group that stands for all groups of the church together.
 */
fun isMyChurch(group: Group) = group._id == "my_church_group_id"

val Group.isHome: Boolean
    get() = isHomeGroup

fun Group.isStart() = isStartGroup

/**
 * A null state counts as neither approved nor pending.
 */
fun Group.isApprovedMember() = groupMemberState == GroupMemberState.APPROVED

fun Group.isPendingMember() = groupMemberState == GroupMemberState.PENDING

/**
 * The last word of the last name, so "van den Berg" sorts under B; null for a blank last name.
 */
fun GroupMember.getWordOfLastNameToSortOn(): String? =
    lastName.split(" ").lastOrNull { it.isNotBlank() }

fun GroupMember.toMinimalUser() = MinimalUser(
    id = _id,
    firstName = firstName,
    lastName = lastName,
    image = image,
    functions = functions,
)
