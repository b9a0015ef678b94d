package app.quanonex.church.api.comment

import androidx.annotation.Keep

import app.quanonex.church.model.Comment

/**
 * Api for the comments on a post
 */
@Keep
interface CommentApi {

    suspend fun deleteComment(commentId: String)

    /**
     * Returns the new comment.
     */
    suspend fun createComment(postId: String, message: String): Comment

    suspend fun getComments(postId: String): List<Comment>

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)

    /**
     * Replaces the whole message; returns the updated comment.
     */
    suspend fun updateComment(commentId: String, message: String): Comment
}
