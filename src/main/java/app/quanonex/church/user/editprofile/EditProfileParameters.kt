package app.quanonex.church.user.editprofile

import app.quanonex.church.model.User

/**
 * The user whose profile is edited.
 */
data class EditProfileParameters(
    val user: User? = null,
)
