package app.quanonex.church.user.approvedusers

import app.quanonex.church.user.MinimalUser

/**
 * One user of the list. [searchQuery] is the query the row was found with, empty outside a search.
 */
data class ApprovedUserViewModel(
    val user: MinimalUser,
    val isSignedInUser: Boolean,
    val isFirstItem: Boolean,
    val isLastItem: Boolean,
    val isCheckable: Boolean,
    val isChecked: Boolean,
    val isGroupAdmin: Boolean,
    val searchQuery: String = "",
) : ApprovedUserListViewModel()

/**
 * The title above a section of users.
 */
data class ApprovedUserSectionViewModel(
    val title: String,
) : ApprovedUserListViewModel()
