package app.quanonex.church.group.detail

import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.model.Group
import app.quanonex.church.model.Image

/**
 * The group to show, or only its id (and image) until it is loaded. postId names a shared post to
 * open once the user joined the group.
 */
data class GroupDetailParameters(
    val group: Group? = null,
    val groupId: String? = null,
    val postId: String? = null,
    val canGoToGroupOnTimeline: Boolean? = null,
    val isFromPushNotification: Boolean? = null,
    val image: Image? = null,
    val closePageTransitionType: TransitionType? = null,
)
