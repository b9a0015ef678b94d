/*
 * This controller drives the post detail screen. It shows the feed's cached copy of the post at
 * once, then loads the fresh post and its comments on Dispatchers.IO and marks the post, its
 * comments and its likes as read. It answers the view's DataSource from its own fields and from
 * permission checks against the signed-in user. It turns Delegate actions into repository calls,
 * and each call is guarded by the matching check. Repository observers, added in onViewCreate and
 * removed in onViewDestroy, keep the post and comments current. Every state change ends in
 * view.notifyDataChanged.
 */
package app.quanonex.church.post.detail

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.model.Church
import app.quanonex.church.model.Comment
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.post.Post
import app.quanonex.church.model.Group
import app.quanonex.church.notifications.NotificationRepository
import app.quanonex.church.post.PostType
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.reportugc.ReportUGCController
import app.quanonex.church.repository.CommentRepository
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.PostRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.share.ShareUrlBuilder
import kotlinx.coroutines.Dispatchers

class PostDetailController(
    private val view: PostDetailView,
    private val church: Church,
    private val postRepository: PostRepository,
    private val commentRepository: CommentRepository,
    private val groupRepository: GroupRepository,
    private val notificationRepository: NotificationRepository,
    private val shareUrlBuilder: ShareUrlBuilder,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), PostDetailView.DataSource, PostDetailView.Delegate,
    PostRepository.Observer, CommentRepository.Observer, NotificationRepository.Observer {

    /**
     * Read once at construction; the getter removes the extra.
     */
    private val parameters = view.parameters
    /**
     * This is null when the screen got no parameters or no post id; in that case onViewCreate
     * closes the screen.
     */
    private val postId = parameters?.postId

    // The post the feed already holds is shown at once, until the fresh one arrives.
    private var post: Post? = postId?.let { postRepository.getLocalPost(it) }
    private var comments: List<Comment> = emptyList()
    /**
     * This holds the draft comment, kept in step with the text field through onMessageChanged.
     */
    private var message = ""
    private var isLoading = false
    private var isSendingComment = false

    /**
     * The controller binds itself as the view's data source and delegate at construction, before
     * any lifecycle call reaches it.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    /** Lifecycle */

    override fun onViewCreate() {
        super.onViewCreate()
        // Without a post id there is nothing to show, so the screen closes itself.
        val postId = postId ?: return view.navigateBack()
        // Observers are added before the load starts, so repository updates that arrive during
        // loading are not missed.
        postRepository.addObserver(this)
        commentRepository.addObserver(this)
        notificationRepository.addObserver(this)
        // This first redraw shows the cached post, if there is one, before the network answers.
        view.notifyDataChanged()
        loadPostAndComments(postId)
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        postRepository.removeObserver(this)
        commentRepository.removeObserver(this)
        notificationRepository.removeObserver(this)
    }

    private fun loadPostAndComments(postId: String) {
        launchWithSupervisorScope(Dispatchers.IO) {
            setLoading(true)
            try {
                // The fresh post is stored before the comments are fetched. If fetching the
                // comments throws, the screen keeps the new post alongside the previous comments.
                // view::pdfUri is handed to the repository as a function reference.
                val post = postRepository.getPostById(postId, view::pdfUri)
                this@PostDetailController.post = post
                comments = commentRepository.getComments(postId)
                // Opening a post reads it, its comments and its likes.
                notificationRepository.markPostAsReadIfNeeded(post)
                notificationRepository.markCommentsAsRead(postId)
                notificationRepository.markLikesAsRead(postId)
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            } finally {
                // Because this runs in finally, the loading indicator is also cleared after an
                // error.
                setLoading(false)
            }
        }
    }

    private fun sendComment() {
        val postId = postId ?: return
        // canSendComment needs a loaded post, a draft that is not blank, and no send in progress.
        // A draft of spaces is refused, and a draft of "  hi  " is sent as "hi".
        if (!canSendComment()) return
        launchWithSupervisorScope(Dispatchers.IO) {
            setSendingComment(true)
            try {
                commentRepository.createComment(postId, message.trim())
                // The draft is cleared only on success, so a failed send keeps the text. The
                // setSendingComment(false) redraw that follows is what empties the field.
                message = ""
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            } finally {
                setSendingComment(false)
            }
        }
    }

    private fun setLoading(value: Boolean) {
        isLoading = value
        // Each flag change triggers a redraw.
        view.notifyDataChanged()
    }

    private fun setSendingComment(value: Boolean) {
        isSendingComment = value
        view.notifyDataChanged()
    }

    /** DataSource */

    override fun canSendComment() = post != null && message.isNotBlank() && !isSendingComment
    override fun church() = church
    override fun commentId() = parameters?.commentId
    override fun comments() = comments
    override fun isLoading() = isLoading
    override fun isSendingComment() = isSendingComment
    override fun message() = message
    override fun post() = post

    /**
     * This is null when nobody is signed in, which the comparisons below depend on.
     */
    private val signedInUserId get() = sessionRepository.signedInUser?._id

    /**
     * This is recomputed on every read. It is null when there is no post or when no group in that
     * list has the post's groupId.
     */
    private val group: Group? get() = groupRepository.getMyGroupsWithoutMyChurch().firstOrNull { it._id == post?.groupId }

    /** The writer edits a post that is on the server; the writer or an admin of its group deletes it. */
    override fun canEditPost() = post?.let { !it.isConcept && it.type == PostType.USER && it.creatorId == signedInUserId } == true
    /**
     * The `== true` turns a missing post into false. A concept post can never be deleted. For
     * example, someone who is not the creator but whose group has canEdit true may delete the
     * post.
     */
    override fun canDeletePost() = post?.let { !it.isConcept && (it.creatorId == signedInUserId || group?.canEdit == true) } == true
    /**
     * With no post, null == false gives false, so sharing is off until a post is present.
     */
    override fun canSharePost() = post?.isConcept == false
    /**
     * Reporting needs the user's canReportUGC permission and a non-concept post written by someone
     * else.
     */
    override fun canReportPost() =
        sessionRepository.signedInUser?.canReportUGC == true && post?.let { !it.isConcept && it.creatorId != signedInUserId } == true
    /**
     * The non-null check matters when nobody is signed in: signedInUserId is then null, and a
     * comment with a null creatorId would otherwise match.
     */
    override fun canEditComment(comment: Comment) = comment.creatorId != null && comment.creatorId == signedInUserId

    /** Delegate */

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onMessageChanged(message: String) {
        this.message = message
        view.notifyDataChanged()
    }

    override fun onSendCommentButtonClicked() = sendComment()

    override fun onEditPostClicked() {
        // The check runs again here, so a stale menu item cannot open the editor for a post that
        // can no longer be edited.
        val post = post?.takeIf { canEditPost() } ?: return
        // The group passed here may be null; see the group property above.
        view.navigateToCreateOrEditPostPage(CreateOrEditPostParameters(group = group, post = post))
    }

    override fun onDeletePostConfirmed() {
        val post = post?.takeIf { canDeletePost() } ?: return
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                postRepository.deletePost(post)
                // The screen closes only after a successful delete. This call is made from the IO
                // coroutine, which the view handles with onUiThread.
                view.navigateBack()
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            }
        }
    }

    override fun onSharePostClicked() {
        val post = post?.takeIf { canSharePost() } ?: return
        // The post's own group is left out of the choices, and the share URL is built from the
        // group id and the post id.
        view.showShareSheet(
            post,
            groupRepository.myGroupsWithPermissionToCreatePosts.filter { it._id != post.groupId },
            shareUrlBuilder.postUrl(post.groupId, post.id)
        )
    }

    override fun onSharePostInGroupClicked(group: Group) {
        // No permission check is made here; the group comes from the list that onSharePostClicked
        // built.
        val post = post ?: return
        view.navigateToCreateOrEditPostPage(CreateOrEditPostParameters(group = group, sharedPost = post))
    }

    override fun onReportPostClicked() {
        val post = post?.takeIf { canReportPost() } ?: return
        // The handler receives the new screen's controller and sets postId on it before the report
        // is sent.
        view.navigateToReportUGCPage { (it as ReportUGCController).postId = post.id }
    }

    override fun onCommentEdited(comment: Comment, message: String) {
        // A blank edit is ignored rather than treated as a delete, and the text is trimmed before
        // it is saved.
        if (!canEditComment(comment) || message.isBlank()) return
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                commentRepository.updateComment(comment, message.trim())
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            }
        }
    }

    override fun onDeleteCommentConfirmed(comment: Comment) {
        if (!canEditComment(comment)) return
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                commentRepository.deleteComment(comment)
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            }
        }
    }

    /** PostRepository.Observer */

    override fun onPostsUpdated(groupId: String, posts: List<Post>) {
        // Updates for any group are matched by post id alone; groupId is not checked.
        posts.firstOrNull { it.id == postId }?.let {
            post = it
            view.notifyDataChanged()
        }
    }

    /** NotificationRepository.Observer */

    /** The groups are loaded again, so their unread posts (the My Church badge) are counted anew. */
    override fun onPostMarkedAsRead(post: Post) {
        // Only the read mark for this screen's post reloads the groups.
        if (post.id != postId) return
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                groupRepository.loadGroupsIfAllowed()
            } catch (e: Exception) {
                // Failures here are reported as LOADING_GROUPS_FAILED rather than as a plain
                // error.
                onErrorOccurred(DonkeyError(e, ErrorMessageType.LOADING_GROUPS_FAILED))
            }
        }
    }

    /** CommentRepository.Observer */

    override fun onCommentsUpdated(postId: String, comments: List<Comment>) {
        // Comment updates for other posts are ignored.
        if (postId != this.postId) return
        this.comments = comments
        view.notifyDataChanged()
    }
}
