package app.quanonex.church.post.detail

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.Church
import app.quanonex.church.model.Comment
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.post.Post
import app.quanonex.church.repository.CommentRepository
import app.quanonex.church.repository.PostRepository
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.Dispatchers

class PostDetailController(
    private val view: PostDetailView,
    private val church: Church,
    private val postRepository: PostRepository,
    private val commentRepository: CommentRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), PostDetailView.DataSource, PostDetailView.Delegate,
    PostRepository.Observer, CommentRepository.Observer {

    /**
     * Read once at construction; the getter removes the extra.
     */
    private val parameters = view.parameters
    private val postId = parameters?.postId

    // The post the feed already holds is shown at once, until the fresh one arrives.
    private var post: Post? = postId?.let { postRepository.getLocalPost(it) }
    private var comments: List<Comment> = emptyList()
    private var message = ""
    private var isLoading = false
    private var isSendingComment = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    /** Lifecycle */

    override fun onViewCreate() {
        super.onViewCreate()
        // Without a post id there is nothing to show, so the screen closes itself.
        val postId = postId ?: return view.navigateBack()
        postRepository.addObserver(this)
        commentRepository.addObserver(this)
        view.notifyDataChanged()
        loadPostAndComments(postId)
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        postRepository.removeObserver(this)
        commentRepository.removeObserver(this)
    }

    private fun loadPostAndComments(postId: String) {
        launchWithSupervisorScope(Dispatchers.IO) {
            setLoading(true)
            try {
                post = postRepository.getPostById(postId, view::pdfUri)
                comments = commentRepository.getComments(postId)
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            } finally {
                setLoading(false)
            }
        }
    }

    private fun sendComment() {
        val postId = postId ?: return
        if (!canSendComment()) return
        launchWithSupervisorScope(Dispatchers.IO) {
            setSendingComment(true)
            try {
                commentRepository.createComment(postId, message.trim())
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

    /** Delegate */

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onMessageChanged(message: String) {
        this.message = message
        view.notifyDataChanged()
    }

    override fun onSendCommentButtonClicked() = sendComment()

    /** PostRepository.Observer */

    override fun onPostsUpdated(groupId: String, posts: List<Post>) {
        posts.firstOrNull { it.id == postId }?.let {
            post = it
            view.notifyDataChanged()
        }
    }

    /** CommentRepository.Observer */

    override fun onCommentsUpdated(postId: String, comments: List<Comment>) {
        if (postId != this.postId) return
        this.comments = comments
        view.notifyDataChanged()
    }
}
