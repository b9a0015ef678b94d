package app.quanonex.church.post

import android.content.Context
import app.quanonex.church.R
import app.quanonex.church.model.Church
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMemberState
import app.quanonex.church.model.Image
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.Video
import org.joda.time.DateTime
import java.util.UUID

/**
 * A post in a group. The local media and PDFs belong to a post that is still being written or
 * uploaded; the server's post only has the uploaded ones. A concept post exists only on the device
 * until it is uploaded. postPlacedInGroupNotificationId is the id of the unread "post placed in
 * group" notification, null once the post is read. uploadProgress is null until uploading starts.
 */
data class Post(
    val id: String,
    val groupId: String,
    val type: PostType,
    val createdAt: DateTime,
    val creatorId: String? = null,
    val creatorName: String? = null,
    val creatorImage: Image? = null,
    val contentType: PostContentType = PostContentType.NORMAL,
    val message: String? = null,
    val fundraiser: PostFundraiser? = null,
    val sharedPosts: List<Post> = listOf(),
    val sharedPostId: String? = null,
    val sharedGroup: SharedGroup? = null,
    val sharedGroupId: String? = null,
    val images: List<Image> = listOf(),
    val videos: List<Video> = listOf(),
    val pdfs: List<RemotePdf> = listOf(),
    val linkPreviews: List<LinkPreview> = listOf(),
    val localImages: List<LocalImage> = listOf(),
    val localVideos: List<LocalVideo> = listOf(),
    val localPdfs: List<LocalPdf> = listOf(),
    val likes: PostLikeInfo? = null,
    val commentCount: Int = 0,
    val postPlacedInGroupNotificationId: String? = null,
    val isConcept: Boolean = false,
    val isEditing: Boolean = false,
    val uploadProgress: Int? = null,
) {
    /**
     * Local media first, videos before images, as the composer lists them.
     */
    val imagesAndVideos: List<ImageOrVideo>
        get() = localVideos + videos + localImages + images

    /**
     * Counts local media as well as uploaded ones, so this is true for a concept post that has
     * only files on the device.
     */
    val hasImagesAndVideos: Boolean
        get() = imagesAndVideos.isNotEmpty()

    /**
     * Either an uploaded or a local PDF is enough.
     */
    val hasPdfs: Boolean
        get() = pdfs.isNotEmpty() || localPdfs.isNotEmpty()

    /**
     * Only the server's link previews count; a post keeps no local list of them.
     */
    val hasLinkPreviews: Boolean
        get() = linkPreviews.isNotEmpty()

    /**
     * A giving post without a fundraiser asks to give to the charities.
     */
    val hasCharities: Boolean
        get() = contentType == PostContentType.GIVING && fundraiser == null

    /**
     * Together with hasCharities, exactly one of the two is true for a giving post, and neither is
     * true for other content types.
     */
    val hasFundraiser: Boolean
        get() = contentType == PostContentType.GIVING && fundraiser != null

    /**
     * Goes by the id, not by sharedGroup, so this stays true while sharedGroup is null;
     * SharedGroupView shows a null group as deleted.
     */
    val hasSharedGroup: Boolean
        get() = sharedGroupId != null

    /**
     * Zero counts as started; only null means not yet.
     */
    val hasStartedUploading: Boolean
        get() = uploadProgress != null

    /**
     * The text shown for the post: its message, or for a post that shares the church's groups
     * without a message of its own, the line the share sheet uses for them.
     */
    fun message(context: Context, church: Church): String? {
        // A blank message counts as missing only for DISCOVER_GROUPS; for the other types a blank
        // message is returned as it is.
        return if (message.isNullOrBlank() && contentType == PostContentType.DISCOVER_GROUPS) {
            context.getString(R.string.share_groups)
        } else {
            message
        }
    }

    /**
     * Empty, so that extensions such as updateSharedGroup can be called as Post.updateSharedGroup.
     */
    companion object
}

/**
 * Who placed the post: a user, the group, or the app's own feed.
 */
enum class PostType {
    USER,
    GROUP,
    FEED,
}

enum class PostContentType {
    NORMAL,
    GIVING,
    DISCOVER_GROUPS,
}

/**
 * A post shares at most one post.
 */
val Post.sharedPost: Post?
    get() = sharedPosts.firstOrNull()

/**
 * The id of the post's push notification: the hash of its id, as for comments and groups.
 */
val Post.notificationId: Int
    get() = id.hashCode()

/**
 * A post is unread while its "post placed in group" notification is unread.
 */
fun Post.isRead() = postPlacedInGroupNotificationId == null

/**
 * A post that is on the server and is being edited, so it is updated rather than created.
 */
fun Post.isExistingButEditingPost() = !isConcept && isEditing

/**
 * The shared group of the post, or of the post it shares, with what has changed; a null argument
 * leaves that part as it was. A group passed in gives its current name, description and image.
 */
fun Post.Companion.updateSharedGroup(
    post: Post,
    isDeleted: Boolean? = null,
    isRequestingOrWithdrawingAccess: Boolean? = null,
    groupMemberState: GroupMemberState? = null,
    group: Group? = null
): Post {
    val sharedPost = post.sharedPost
    // A post that shares a post rather than a group passes the change one level down. The shared
    // post may itself share a post, so this recurses until it reaches a post with a shared group
    // id or one that shares nothing.
    if (post.sharedGroupId == null && sharedPost != null) {
        return post.copy(
            sharedPosts = listOf(
                updateSharedGroup(sharedPost, isDeleted, isRequestingOrWithdrawingAccess, groupMemberState, group)
            )
        )
    }
    // A post with no sharedGroup object is returned unchanged, whether or not it has a
    // sharedGroupId.
    val sharedGroup = post.sharedGroup ?: return post
    // Only name, description and image come from the group; membership and the two flags come from
    // the arguments alone. A null description in the group keeps the old one, so the description
    // cannot be cleared here.
    return post.copy(
        sharedGroup = sharedGroup.copy(
            name = group?.name ?: sharedGroup.name,
            description = group?.description ?: sharedGroup.description,
            image = group?.image ?: sharedGroup.image,
            groupMemberState = groupMemberState ?: sharedGroup.groupMemberState,
            isDeleted = isDeleted ?: sharedGroup.isDeleted,
            isRequestingOrWithdrawingAccess = isRequestingOrWithdrawingAccess ?: sharedGroup.isRequestingOrWithdrawingAccess,
        )
    )
}

/**
 * A new post by the signed-in user, kept on the device until it is uploaded. It gets a local id
 * and the current time.
 */
fun createConceptPost(
    group: Group,
    userId: String,
    userName: String,
    userImage: Image?,
    postFundraiser: PostFundraiser?,
    postSharedPost: Post?,
    postSharedGroup: SharedGroup?,
    postContentType: PostContentType,
    postMessage: String?,
    postLinkPreviews: List<LinkPreview>,
    postLocalVideos: List<LocalVideo>,
    postLocalImages: List<LocalImage>,
    postLocalPdfs: List<LocalPdf>
) = Post(
    id = UUID.randomUUID().toString(),
    groupId = group._id,
    type = PostType.USER,
    createdAt = DateTime.now(),
    creatorId = userId,
    creatorName = userName,
    creatorImage = userImage,
    contentType = postContentType,
    message = postMessage,
    fundraiser = postFundraiser,
    sharedPosts = listOfNotNull(postSharedPost),
    sharedPostId = postSharedPost?.id,
    sharedGroup = postSharedGroup,
    sharedGroupId = postSharedGroup?.id,
    linkPreviews = postLinkPreviews,
    localImages = postLocalImages,
    localVideos = postLocalVideos,
    localPdfs = postLocalPdfs,
    isConcept = true,
)
