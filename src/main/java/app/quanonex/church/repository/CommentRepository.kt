/*
 * Keeps each post's comments in a map keyed by post id and tells observers whenever a post's list
 * changes. Every change first runs its server call through Session.withAccessToken and then
 * rebuilds the list in setComments: loading replaces it, creating appends, updating swaps the
 * entry with the same _id, and deleting filters that entry out. The access token from
 * SessionRepository is handed to the comment API, and the map is emptied when the session ends.
 */
package app.quanonex.church.repository

import app.quanonex.church.api.comment.CommentApi
import app.quanonex.church.model.Comment

/**
 * The comments on posts. Observers hear of each post's new list of comments.
 */
class CommentRepository(
    private val commentApi: CommentApi,
    private val session: Session
) : SessionRepository.Observer {

    interface Observer {
        fun onCommentsUpdated(postId: String, comments: List<Comment>) = Unit
    }

    /**
     * The set is reassigned rather than changed in place, so observers added or removed during a
     * notification do not disturb the loop, which runs over the old set.
     */
    private var observers = setOf<Observer>()
    private var commentsByPostId = mapOf<String, List<Comment>>()

    fun addObserver(observer: Observer) {
        observers = observers + observer
    }

    fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    private fun setComments(postId: String, comments: List<Comment>) {
        commentsByPostId = commentsByPostId + Pair(postId, comments)
        observers.forEach { it.onCommentsUpdated(postId, comments) }
    }

    suspend fun getComments(postId: String): List<Comment> {
        val comments = session.withAccessToken { commentApi.getComments(postId) }
        setComments(postId, comments)
        return comments
    }

    suspend fun createComment(postId: String, message: String): Comment {
        val comment = session.withAccessToken { commentApi.createComment(postId, message) }
        // A post whose comments were never loaded gets a list holding only the new comment.
        setComments(postId, commentsByPostId[postId].orEmpty() + comment)
        return comment
    }

    suspend fun updateComment(comment: Comment, message: String): Comment {
        val updatedComment = session.withAccessToken { commentApi.updateComment(comment._id, message) }
        setComments(comment.postId, commentsByPostId[comment.postId].orEmpty().map { if (it._id == comment._id) updatedComment else it })
        return updatedComment
    }

    suspend fun deleteComment(comment: Comment) {
        session.withAccessToken { commentApi.deleteComment(comment._id) }
        setComments(comment.postId, commentsByPostId[comment.postId].orEmpty().filter { it._id != comment._id })
    }

    override fun onAccessTokenUpdated(accessToken: String?) {
        commentApi.setAccessToken(accessToken)
    }

    override fun onAccountDeleted() {
        // The map is emptied without telling observers.
        commentsByPostId = emptyMap()
    }

    override fun onSessionInvalidated() {
        commentsByPostId = emptyMap()
    }

    override fun onSignedOut() {
        commentsByPostId = emptyMap()
    }
}
