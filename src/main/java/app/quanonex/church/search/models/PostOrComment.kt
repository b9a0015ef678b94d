package app.quanonex.church.search.models

import app.quanonex.church.api.search.PostOrCommentType
import app.quanonex.church.model.Image
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.Video
import app.quanonex.church.post.PostType

/**
 * A search result: a post, or a comment with the id of its post.
 */
data class PostOrComment(
    val id: String,
    val postId: String?,
    val groupId: String?,
    val postType: PostType?,
    val type: PostOrCommentType,
    val message: String?,
    val images: List<Image> = listOf(),
    val videos: List<Video> = listOf(),
    val pdfs: List<RemotePdf> = listOf(),
    val linkPreviews: List<LinkPreview> = listOf(),
)

/**
 * Videos before images, as posts list them.
 */
val PostOrComment.imagesAndVideos: List<ImageOrVideo>
    get() = videos + images
