package app.quanonex.church.user.detail

import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.user.MinimalUser

/**
 * The user to show, as a minimal user or only by id.
 */
data class UserDetailParameters(
    val minimalUser: MinimalUser? = null,
    val userId: String? = null,
    val closePageTransitionType: TransitionType? = null,
    val canDeleteUserIfAllowed: Boolean? = null,
)
