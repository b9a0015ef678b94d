package app.quanonex.church.api.post

import androidx.annotation.Keep

import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.LocalVideoFile
import app.quanonex.church.model.LikeType
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostLike

import java.io.File

/**
 * Api for posts
 */
@Keep
interface PostApi {

    /**
     * Get post
     * @param postId The post's id.
     */
    suspend fun getPost(postId: String): Post

    /**
     * Get the likes of a post.
     * @param postId The post's id.
     */
    suspend fun getLikes(postId: String): List<PostLike>

    /**
     * Creates a new post in the post's group, with its images, videos and PDFs.
     */
    suspend fun createPost(
        post: Post,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Post

    /**
     * Updates an existing post; its uploaded media and PDFs are kept, the local files are added.
     */
    suspend fun updatePost(
        post: Post,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Post

    /**
     * Only the post's id is sent. The rest of the post is ignored.
     */
    suspend fun deletePost(post: Post)

    /**
     * Likes the post with the given type, or removes the signed-in user's like when it is null.
     */
    suspend fun likePost(post: Post, like: LikeType?)

    /**
     * Retrieve the posts of a group, newest first.
     * @param groupId      The group's id, or null for the posts of all the user's groups.
     * @param postsLimit   The maximum number of posts.
     * @param lastDateTime Return the posts created before this date.
     */
    suspend fun getPosts(groupId: String?, postsLimit: Int, lastDateTime: String): List<Post>

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
