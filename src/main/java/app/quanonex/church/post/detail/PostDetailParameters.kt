package app.quanonex.church.post.detail

import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.model.Group
import app.quanonex.church.post.PostType

/**
 * The post to show, by id, with its group or the group's id. commentId names a comment to show,
 * and showComments opens the comments.
 */
data class PostDetailParameters(
    val group: Group? = null,
    val groupId: String? = null,
    val postId: String? = null,
    val postType: PostType? = null,
    val commentId: String? = null,
    val showComments: Boolean? = null,
    val isPushNotification: Boolean? = null,
    val transitionType: TransitionType? = null,
)
