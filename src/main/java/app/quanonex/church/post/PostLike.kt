package app.quanonex.church.post

import app.quanonex.church.model.LikeType
import app.quanonex.church.user.MinimalUser

/**
 * One user's like on a post.
 */
data class PostLike(
    val user: MinimalUser,
    val type: LikeType,
)

/**
 * The likes of a post as shown under it: the signed-in user's own like, the total, and the (at most
 * 3) most used like types.
 */
data class PostLikeInfo(
    val likeFromSignedInUser: LikeType? = null,
    val totalLikeCount: Int = 0,
    val mostPopularLikes: List<LikeType> = listOf(),
)
