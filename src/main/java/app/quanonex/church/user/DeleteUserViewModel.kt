package app.quanonex.church.user

import app.quanonex.church.model.Church

/**
 * What the delete-user dialog shows: the user's name and, once known, whether the user still has a
 * balance at the church. isLoading stays true until that answer arrives.
 */
data class DeleteUserViewModel(
    val name: String,
    val church: Church,
    val hasBalance: Boolean? = null,
    val isLoading: Boolean = true,
)
