/*
 * Sends requests to create, read, update and delete the comments on posts through a Retrofit
 * proxy, running each call inside withExceptionHandler. The same AuthorizationInterceptor instance
 * is passed to BackendClient and also kept as a field. Because of this, a token given to
 * setAccessToken applies to the requests made through this client after that call.
 */
package app.quanonex.church.api.comment

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.model.Comment

@Keep
class CommentApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor()
) : BackendClient(baseUrl, resources, authorizationInterceptor), CommentApi {

    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun deleteComment(commentId: String) {
        // The call is declared to return Unit, so no response body is read or passed back.
        withExceptionHandler {
            api.deleteComment(commentId)
        }
    }

    override suspend fun createComment(postId: String, message: String): Comment {
        return withExceptionHandler {
            // Puts postId and message into one object, which Retrofit sends as the POST body.
            api.createComment(CreateCommentBody(postId, message))
        }
    }

    override suspend fun getComments(postId: String): List<Comment> {
        return withExceptionHandler {
            api.getComments(postId)
        }
    }

    /**
     * A null token is passed to the interceptor unchanged, and the interceptor decides what that
     * means.
     */
    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    override suspend fun updateComment(commentId: String, message: String): Comment {
        return withExceptionHandler {
            // The id goes in the URL path, and only the new message goes in the PATCH body.
            api.updateComment(commentId, UpdateCommentBody(message))
        }
    }

    interface Api {
        @GET("v1/comments")
        suspend fun getComments(@Query("postId") postId: String): List<Comment>

        @POST("v1/comments")
        suspend fun createComment(@Body createCommentBody: CreateCommentBody): Comment

        @PATCH("v1/comments/{commentId}")
        suspend fun updateComment(
            @Path("commentId") commentId: String,
            @Body updateCommentBody: UpdateCommentBody
        ): Comment

        @DELETE("v1/comments/{commentId}")
        suspend fun deleteComment(@Path("commentId") commentId: String)
    }
}
