package app.quanonex.church.post.creatoredit

import app.quanonex.church.model.Group
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.SharedGroup

/**
 * What the composer starts with: a post to edit, or the parts of a new one. createPostStyle opens
 * the PDF or media picker at once, or names the kind of giving post.
 */
data class CreateOrEditPostParameters(
    val group: Group? = null,
    val post: Post? = null,
    val createPostStyle: CreatePostStyle? = null,
    val contentType: PostContentType? = null,
    val message: String? = null,
    val fundraiser: PostFundraiser? = null,
    val sharedPost: Post? = null,
    val sharedGroup: SharedGroup? = null,
)

/**
 * createPostStyle in the parameters may be null, but the composer's data source always reports a
 * style from postStyle().
 */
enum class CreatePostStyle {
    NORMAL,
    WITH_PDF,
    WITH_MEDIA,
    WITH_CHARITIES,
    WITH_FUNDRAISER,
}
