package app.quanonex.church.group.detail

import app.quanonex.church.user.MinimalUser

/**
 * The rows of the group page's list: section titles, access requests, the first members and a
 * row that leads to all members.
 */
sealed class GroupDetailListViewModel

/**
 * A section title; text is shown as given.
 */
data class GroupDetailSectionViewModel(
    val text: String,
) : GroupDetailListViewModel()

/**
 * A member who asked for access; isFirst and isLast mark the edges of the access request block.
 */
data class GroupDetailUnapprovedMemberViewModel(
    val minimalUser: MinimalUser,
    val isFirst: Boolean,
    val isLast: Boolean,
) : GroupDetailListViewModel()

/**
 * An approved member. isFirst and isLast mark the edges of the member block.
 */
data class GroupDetailMemberViewModel(
    val minimalUser: MinimalUser,
    val isFirst: Boolean,
    val isLast: Boolean,
    val isSignedInUser: Boolean,
    val isAdmin: Boolean,
) : GroupDetailListViewModel()

/**
 * Leads to the list of all members; count is the number of approved members.
 */
data class GroupDetailMoreViewModel(
    val count: Int,
) : GroupDetailListViewModel()
