/*
 * Builds post requests for PostApi and sends them through a Retrofit interface on v1/posts, each
 * inside withExceptionHandler. Reads, deletion and likes map one to one onto endpoints. Creating
 * and updating a post send a multipart form holding the text fields, the link previews as JSON
 * parts, and the local image, video and PDF files. That form is wrapped in ProgressRequestBody
 * together with the caller's listener. Creation adds a groupId part; an update instead repeats the
 * post's uploaded images, videos and PDFs next to the new files.
 */
package app.quanonex.church.api.post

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
import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.LocalVideoFile
import app.quanonex.church.api.ProgressRequestBody
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.extension.okhttp3.addFormDataPartWithOptionalValue
import app.quanonex.church.model.Image
import app.quanonex.church.model.LikeType
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.Video
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostLike

import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

/**
 * Retrofit implementation for [PostApi]
 */
@Keep
class PostApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), PostApi {

    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun getPost(postId: String) = withExceptionHandler {
        api.getPost(postId)
    }

    override suspend fun getLikes(postId: String) = withExceptionHandler {
        api.getLikes(postId)
    }

    override suspend fun createPost(
        post: Post,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Post = withExceptionHandler {
        // The apply block returns the builder itself, so the extension calls below chain on that
        // same builder in the order the parts are added.
        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            // Sent only on creation; this part places the new post in its group.
            addFormDataPart("groupId", post.groupId)
        }
            .addFormDataPost(post)
            .addFormDataFiles(localImageFiles, localVideoFiles)
            .addFormDataPdfFiles(localPdfFiles)
            .build()
        // The finished body is wrapped, with the listener, in ProgressRequestBody before Retrofit
        // sends it.
        api.createPost(ProgressRequestBody(body, onUploadProgressUpdatedListener))
    }

    override suspend fun updatePost(
        post: Post,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Post = withExceptionHandler {
        // As for events, groupId is not sent, so an update cannot move a post to another group.
        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            // Each uploaded image goes as its own images part holding its Moshi JSON, so three
            // images add three parts of the same name. Videos follow the same rule.
            post.images.forEach { addFormDataPart("images", moshi.adapter(Image::class.java).toJson(it)) }
            post.videos.forEach { addFormDataPart("videos", moshi.adapter(Video::class.java).toJson(it)) }
        }
            .addFormDataPost(post)
            .addFormDataPdfs(post.pdfs)
            .addFormDataFiles(localImageFiles, localVideoFiles)
            .addFormDataPdfFiles(localPdfFiles)
            .build()
        // The post id names the post in the URL; the form body carries only its content.
        api.updatePost(post.id, ProgressRequestBody(body, onUploadProgressUpdatedListener))
    }

    override suspend fun deletePost(post: Post) = withExceptionHandler {
        api.deletePost(post.id)
    }

    /**
     * A non-null like is posted as a LikePostBody, while null deletes the user's like, so one
     * method covers both liking and unliking.
     */
    override suspend fun likePost(post: Post, like: LikeType?) = withExceptionHandler {
        if (like != null) {
            api.likePost(post.id, LikePostBody(like))
        } else {
            api.deleteLike(post.id)
        }
    }

    /**
     * Retrofit drops a null groupId from the query, and that is how the posts of all the user's
     * groups are requested.
     */
    override suspend fun getPosts(groupId: String?, postsLimit: Int, lastDateTime: String) = withExceptionHandler {
        api.getPosts(groupId, postsLimit, lastDateTime)
    }

    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * The text fields of a post; each link preview goes as a "linkPreviews" part holding its JSON.
     */
    private fun MultipartBody.Builder.addFormDataPost(post: Post): MultipartBody.Builder {
        // The enum constant's name is sent as plain text.
        addFormDataPart("contentType", post.contentType.name)
        // Adds one part per link preview, all named linkPreviews; an empty list adds none.
        post.linkPreviews.forEach {
            addFormDataPart("linkPreviews", moshi.adapter(LinkPreview::class.java).toJson(it))
        }
        // These four values may be null, and fundraiserId is null whenever the post has no
        // fundraiser. The helper returns the builder, which ends the chain.
        return addFormDataPartWithOptionalValue("message", post.message)
            .addFormDataPartWithOptionalValue("fundraiserId", post.fundraiser?._id)
            .addFormDataPartWithOptionalValue("sharedPostId", post.sharedPostId)
            .addFormDataPartWithOptionalValue("sharedGroupId", post.sharedGroupId)
    }

    /**
     * Retrofit API
     */
    interface Api {

        @GET("v1/posts/{postId}")
        suspend fun getPost(@Path("postId") postId: String): Post

        @GET("v1/posts/{postId}/likes")
        suspend fun getLikes(@Path("postId") postId: String): List<PostLike>

        /**
         * A missing groupId asks for the posts of all the user's groups.
         */
        @GET("v1/posts")
        suspend fun getPosts(
            @Query("groupId") groupId: String?,
            @Query("postsLimit") postsLimit: Int,
            @Query("lastDateTime") lastDateTime: String
        ): List<Post>

        @POST("v1/posts")
        suspend fun createPost(@Body body: RequestBody): Post

        @PATCH("v1/posts/{postId}")
        suspend fun updatePost(@Path("postId") postId: String, @Body body: RequestBody): Post

        @DELETE("v1/posts/{postId}")
        suspend fun deletePost(@Path("postId") postId: String)

        /**
         * Sets the signed-in user's like, replacing an earlier one of another type.
         */
        @POST("v1/posts/{postId}/likes")
        suspend fun likePost(@Path("postId") postId: String, @Body likePostBody: LikePostBody)

        /**
         * Removes the signed-in user's like; the request names only the post.
         */
        @DELETE("v1/posts/{postId}/likes")
        suspend fun deleteLike(@Path("postId") postId: String)
    }
}
