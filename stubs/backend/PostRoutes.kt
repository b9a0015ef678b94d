// Part of the stand-in backend (see BackendServer.kt): the posts, likes and comments behind
// api/post and api/comment, and the UGC reports of api/UGCReportApi.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.comment.CreateCommentBody
import app.quanonex.church.api.comment.UpdateCommentBody
import app.quanonex.church.api.post.LikePostBody
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.model.Comment
import app.quanonex.church.model.Image
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.Video
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.PostLike

import org.joda.time.DateTime

class PostRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("GET", "v1/posts") { call ->
            val userId = call.userId
            val groupId = call.query("groupId")
            val before = call.query("lastDateTime")?.let { parseDateTime(it) } ?: DateTime.now().plusYears(1)
            val limit = call.query("postsLimit")?.toIntOrNull() ?: 10
            store.posts.values
                .filter { store.canSee(it, userId) && (groupId == null || it.groupId == groupId) && it.createdAt.isBefore(before) }
                .sortedByDescending { it.createdAt }
                .take(limit)
                .map { store.postFor(it, userId) }
        }
        server.route("GET", "v1/posts/{postId}") { call -> store.postFor(visiblePost(call), call.userId) }
        server.route("POST", "v1/posts") { call ->
            val userId = call.userId
            val form = call.multipart
            val group = store.group(form.requiredText("groupId"))
            if (!store.isApprovedMember(group, userId)) throw forbidden()
            val post = Store.PostRecord(store.newId(), group.id, DateTime.now(), userId, PostContentType.NORMAL, null, null,
                null, null, emptyList(), emptyList(), emptyList(), emptyList())
            fill(post, form)
            store.posts[post.id] = post
            group.members.filter { it.value.isApproved }.keys.forEach {
                store.notify(it, "POST_PLACED_IN_GROUP", senderId = userId, groupId = group.id, postId = post.id)
            }
            store.postFor(post, userId)
        }
        server.route("PATCH", "v1/posts/{postId}") { call ->
            val post = visiblePost(call)
            if (post.creatorId != call.userId) throw forbidden()
            val form = call.multipart
            post.images = form.texts("images").map { moshi.adapter(Image::class.java).fromJson(it)!! }
            post.videos = form.texts("videos").map { moshi.adapter(Video::class.java).fromJson(it)!! }
            post.pdfs = form.texts("pdfs").map { moshi.adapter(RemotePdf::class.java).fromJson(it)!! }
            fill(post, form)
            store.postFor(post, call.userId)
        }
        server.route("DELETE", "v1/posts/{postId}") { call ->
            val post = visiblePost(call)
            val group = store.group(post.groupId)
            if (post.creatorId != call.userId && !store.isGroupAdmin(group, call.userId)) throw forbidden()
            store.posts.remove(post.id)
            store.comments.values.removeIf { it.postId == post.id }
            Unit
        }
        server.route("GET", "v1/posts/{postId}/likes") { call ->
            visiblePost(call).likes.mapNotNull { (userId, type) ->
                store.accounts[userId]?.let { PostLike(store.minimalUser(it), type) }
            }
        }
        server.route("POST", "v1/posts/{postId}/likes") { call ->
            val post = visiblePost(call)
            val type = call.json(LikePostBody::class.java).type
            val isNew = !post.likes.containsKey(call.userId)
            post.likes[call.userId] = type
            if (isNew) store.notify(post.creatorId, "POST_LIKED", call.userId, post.groupId, post.id, likeType = type)
        }
        server.route("DELETE", "v1/posts/{postId}/likes") { call ->
            visiblePost(call).likes.remove(call.userId)
            Unit
        }

        server.route("GET", "v1/comments") { call ->
            val post = store.post(call.query("postId") ?: throw invalid())
            if (!store.canSee(post, call.userId)) throw ApiError(404, DonkeyApiErrorTypes.POST_NOT_FOUND)
            store.comments.values.filter { it.postId == post.id }.sortedBy { it.createdAt }.map { comment(it) }
        }
        server.route("POST", "v1/comments") { call ->
            val body = call.json(CreateCommentBody::class.java)
            val post = store.post(body.postId)
            if (!store.canSee(post, call.userId)) throw ApiError(404, DonkeyApiErrorTypes.POST_NOT_FOUND)
            if (body.message.isBlank()) throw invalid()
            val record = Store.CommentRecord(store.newId(), post.id, call.userId, body.message, DateTime.now())
            store.comments[record.id] = record
            store.notify(post.creatorId, "COMMENT_ON_POST", call.userId, post.groupId, post.id, commentId = record.id)
            comment(record)
        }
        server.route("PATCH", "v1/comments/{commentId}") { call ->
            val record = ownComment(call)
            val message = call.json(UpdateCommentBody::class.java).message
            if (message.isBlank()) throw invalid()
            record.message = message
            comment(record)
        }
        server.route("DELETE", "v1/comments/{commentId}") { call ->
            store.comments.remove(ownComment(call).id)
            Unit
        }

        server.route("POST", "v1/ugcreports") { call ->
            call.userId
            val body = call.jsonMap()
            if (body["reason"] == null) throw invalid()
            store.ugcReports += body + ("reporterId" to call.userId)
            Unit
        }
    }

    /**
     * The text fields and the new files of a post's form; an update sends the kept images, videos
     * and PDFs as JSON parts before this adds the uploaded ones.
     */
    private fun fill(post: Store.PostRecord, form: Multipart) {
        post.contentType = form.text("contentType")?.let { PostContentType.valueOf(it) } ?: PostContentType.NORMAL
        post.message = form.text("message")
        post.fundraiserId = form.text("fundraiserId")
        post.sharedPostId = form.text("sharedPostId")
        post.sharedGroupId = form.text("sharedGroupId")
        post.linkPreviews = form.texts("linkPreviews").map { moshi.adapter(LinkPreview::class.java).fromJson(it)!! }
        post.images = post.images + form.files("imageFiles").map { store.storeImage(it, null) }
        post.videos = post.videos + uploadedVideos(store, form)
        post.pdfs = post.pdfs + uploadedPdfs(store, form)
    }

    private fun comment(record: Store.CommentRecord) = Comment(record.id, record.postId, record.message, record.userId)

    private fun ownComment(call: Call): Store.CommentRecord {
        val record = store.comments[call.path("commentId")] ?: throw ApiError(404, DonkeyApiErrorTypes.COMMENT_NOT_FOUND)
        if (record.userId != call.userId) throw forbidden()
        return record
    }

    private fun visiblePost(call: Call): Store.PostRecord {
        val post = store.post(call.path("postId"))
        if (!store.canSee(post, call.userId)) throw ApiError(404, DonkeyApiErrorTypes.POST_NOT_FOUND)
        return post
    }

    private fun forbidden() = ApiError(403, DonkeyApiErrorTypes.PERMISSION_DENIED)

    private fun invalid() = ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)

    companion object {

        fun parseDateTime(value: String): DateTime = try {
            DateTime.parse(value)
        } catch (e: Exception) {
            throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
        }

        /**
         * The "videoFiles" of a form with their "videoThumbnailFiles", in the same order.
         */
        fun uploadedVideos(store: Store, form: Multipart): List<Video> {
            val thumbnails = form.files("videoThumbnailFiles")
            return form.files("videoFiles").mapIndexed { i, file ->
                val thumbnail = thumbnails.getOrNull(i)
                val size = thumbnail?.let { store.imageSize(it.bytes) } ?: (0 to 0)
                Video(store.storeFile(file), thumbnail?.let { store.storeFile(it) }, size.first, size.second)
            }
        }

        /**
         * The "pdfFiles" of a form with their "pdfThumbnailFiles", in the same order.
         */
        fun uploadedPdfs(store: Store, form: Multipart): List<RemotePdf> {
            val thumbnails = form.files("pdfThumbnailFiles")
            return form.files("pdfFiles").mapIndexed { i, file ->
                RemotePdf(store.storeFile(file), file.fileName.orEmpty(), thumbnails.getOrNull(i)?.let { store.storeFile(it) },
                    file.bytes.size.toLong())
            }
        }
    }
}
