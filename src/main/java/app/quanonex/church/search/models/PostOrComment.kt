package app.quanonex.church.search.models

import android.content.res.Resources
import app.quanonex.church.R
import app.quanonex.church.api.search.PostOrCommentType
import app.quanonex.church.model.Image
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.Video
import app.quanonex.church.post.PostType
import app.quanonex.church.user.MinimalUser

import org.joda.time.DateTime

/**
 * A post or a comment that matches a search. For a comment, id is the comment's and postId the
 * post's it is on; for a post, postId is null.
 */
data class PostOrComment(
    val id: String,
    val postId: String?,
    val groupId: String,
    val postType: PostType,
    val type: PostOrCommentType,
    val createdAt: DateTime,
    val creator: MinimalUser?,
    val message: String?,
    val images: List<Image>,
    val videos: List<Video>,
    val pdfs: List<RemotePdf>,
    val linkPreviews: List<LinkPreview>,
)

val PostOrComment.creatorName: String?
    get() = creator?.let { listOf(it.firstName, it.lastName).filter { name -> name.isNotBlank() }.joinToString(" ") }

/**
 * The creator's name, or a stand-in name when the creator is unknown (for example a removed user).
 */
fun creatorName(postOrComment: PostOrComment, resources: Resources): String =
    postOrComment.creatorName ?: resources.getString(R.string.search_unknown_creator)

/**
 * Videos come before images in this list.
 */
val PostOrComment.imagesAndVideos: List<ImageOrVideo>
    get() = videos + images
