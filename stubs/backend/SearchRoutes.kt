// Part of the stand-in backend (see BackendServer.kt): search over groups, posts and comments
// (api/search).
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.search.PostOrCommentType
import app.quanonex.church.api.search.SearchResponse
import app.quanonex.church.api.search.SearchResults
import app.quanonex.church.post.PostType
import app.quanonex.church.search.models.PostOrComment

class SearchRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("GET", "v1/search") { call ->
            val userId = call.userId
            val query = call.query("query")?.trim() ?: throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
            val page = (call.query("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
            fun String?.matches() = this?.contains(query, ignoreCase = true) == true
            val groups = store.groups.values
                .filter { store.canSee(it, userId) && (it.name.matches() || it.description.matches()) }
                .map { store.groupFor(it, userId) }
            val posts = store.posts.values
                .filter { store.canSee(it, userId) }
                .filter { post ->
                    post.message.matches() || post.pdfs.any { it.name.matches() } ||
                            post.linkPreviews.any { it.title.matches() || it.description.matches() }
                }
                .map { post ->
                    PostOrComment(post.id, null, post.groupId, PostType.USER, PostOrCommentType.POST, post.createdAt,
                        store.accounts[post.creatorId]?.let { store.minimalUser(it) }, post.message, post.images,
                        post.videos, post.pdfs, post.linkPreviews)
                }
            val comments = store.comments.values
                .filter { comment -> store.posts[comment.postId]?.let { store.canSee(it, userId) } == true && comment.message.matches() }
                .map { comment ->
                    PostOrComment(comment.id, comment.postId, store.posts.getValue(comment.postId).groupId, PostType.USER,
                        PostOrCommentType.COMMENT, comment.createdAt,
                        store.accounts[comment.userId]?.let { store.minimalUser(it) }, comment.message, emptyList(),
                        emptyList(), emptyList(), emptyList())
                }
            val results = (posts + comments).sortedByDescending { it.createdAt }
            SearchResponse(
                SearchResults(groups, results.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)),
                (results.size + PAGE_SIZE - 1) / PAGE_SIZE,
            )
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
