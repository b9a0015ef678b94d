package app.quanonex.church.model

import androidx.annotation.DrawableRes
import app.quanonex.church.R

data class Comment(
    val _id: String,
    val postId: String,
    val message: String,
    /** The user who wrote it. */
    val creatorId: String? = null,
)

/**
 * The id of the comment's push notification: the hash of its id, as for posts and groups.
 */
val Comment.notificationId: Int
    get() = _id.hashCode()

/**
 * getDrawable covers every case, so a new type needs its own drawable.
 */
enum class LikeType {
    LIKE,
}

@DrawableRes
fun LikeType.getDrawable(): Int {
    return when (this) {
        LikeType.LIKE -> R.drawable.like_type_like
    }
}
