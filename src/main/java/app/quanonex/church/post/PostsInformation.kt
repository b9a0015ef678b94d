package app.quanonex.church.post

import app.quanonex.church.model.Group

/**
 * The posts loaded for one group, newest first, with the concept posts of the device among them.
 */
data class PostsInformation(
    val posts: List<Post> = listOf(),
    val isLoading: Boolean = false,
) {
    val conceptPosts: List<Post>
        get() = posts.filter { it.isConcept }

    fun containsPostId(postId: String) = posts.any { it.id == postId }

    /**
     * Posts are loaded in pages of 10, so once the loaded posts do not fill their last page, the
     * last page came back short and there are no older posts. A list without loaded posts has not
     * been fetched yet.
     */
    fun hasFetchedAllPosts(group: Group, homeGroup: Group): Boolean {
        // Concept posts are mixed in but are not paged, so they are left out of the count. With 20
        // loaded posts the answer is false, with 23 it is true, and with 0 it is false.
        val numberOfLoadedPosts = posts.size - conceptPosts.size
        return numberOfLoadedPosts > 0 && numberOfLoadedPosts % 10 != 0
    }
}
