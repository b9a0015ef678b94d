/*
 * Keeps an in-memory cache of post lists keyed by group id, and fetches, creates, edits, likes and
 * deletes posts through PostApi inside session.withAccessToken. Most changes go through
 * updatePostsAndNotifyObserversIfNeeded, which replaces one group's PostsInformation in an
 * immutable map and then calls onPostsUpdated on every observer. One post can sit in several lists
 * at once, including the "my_church_group_id" list, so per-post updates use getAllGroupIds to
 * reach every list holding it. Callbacks from the session, group, comment, notification and pdf
 * repositories patch cached posts or clear the whole cache. Page loads run on the IO dispatcher,
 * and a per-group isLoading flag blocks overlapping loads.
 */
package app.quanonex.church.repository

import android.net.Uri

import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.LocalVideoFile
import app.quanonex.church.api.post.PostApi
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.replaceElement
import app.quanonex.church.common.extension.datetime.getEndOfDay
import app.quanonex.church.common.extension.datetime.getIsoString
import app.quanonex.church.common.extension.datetime.getNow
import app.quanonex.church.common.extension.eventbus.postEvent
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.model.Comment
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMemberState
import app.quanonex.church.model.LikeType
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.isMyChurch
import app.quanonex.church.notifications.NotificationRepository
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostLike
import app.quanonex.church.post.PostLikeInfo
import app.quanonex.church.post.PostsInformation
import app.quanonex.church.post.sharedPost
import app.quanonex.church.post.isExistingButEditingPost
import app.quanonex.church.post.updateSharedGroup

import kotlinx.coroutines.Dispatchers

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class PostRepository(private val postApi: PostApi, private val session: Session) : PostRepositorySubject, SessionRepository.Observer, GroupRepository.Observer, CommentRepository.Observer, NotificationRepository.Observer, PdfRepository.Observer, CoroutineScope by MainScope() {
    /**
     * The map is never mutated in place: each change builds a new map and assigns it, and only
     * this class can assign it.
     */
    var postsInformationByGroupId: Map<String, PostsInformation> = mapOf()
        private set
    /**
     * Replaced as a whole on add or remove; observers are called synchronously on whichever thread
     * made the change.
     */
    private var observers: Set<PostRepository.Observer> = setOf()

    /**
     * An unknown group yields a fresh empty PostsInformation that is not stored, so writers must
     * put their copy back into the map.
     */
    fun getPostsInformation(groupId: String): PostsInformation {
        return postsInformationByGroupId[groupId] ?: PostsInformation()
    }

    /**
     * After the fetch and the pdf uri resolution, the fresh post replaces the old copy in every
     * cached list that already held it; lists that lack it are left alone, so this never adds the
     * post to a new list.
     */
    suspend fun getPostById(postId: String, pdfUri: (pdf: RemotePdf) -> Uri?): Post {
        return session.withAccessToken {
            val post = postApi.getPost(
                postId
            ).apply {
                (pdfs + sharedPost?.pdfs.orEmpty()).forEach { pdf ->
                    pdf.uri = pdfUri(pdf)
                }
            }
            // Computed after the network call, so it reflects the cache as it is when the response
            // arrives.
            val groupIds = getAllGroupIds(postId)

            groupIds.forEach { groupId ->
                val postsInformation = getPostsInformation(groupId)
                val oldPost = postsInformation.posts.find { it.id == postId }

                if (oldPost != null) {
                    updatePostsAndNotifyObserversIfNeeded(
                        groupId,
                        postsInformation.posts.replaceElement(oldPost, post)
                    )
                }
            }

            post
        }
    }

    private fun getAllGroupIds(postId: String): Set<String> =
        postsInformationByGroupId.filterValues { it.containsPostId(postId) }.keys

    suspend fun getLikes(postId: String): List<PostLike> {
        return session.withAccessToken {
            postApi.getLikes(postId)
        }
    }

    /**
     * The single write path for one group: it copies the group's PostsInformation with the new
     * posts, stores it, and then notifies observers unless notifyObservers is false.
     */
    private fun updatePostsAndNotifyObserversIfNeeded(
        groupId: String,
        posts: List<Post>,
        isLoading: Boolean? = null,
        notifyObservers: Boolean = true
    ) {
        // A null isLoading keeps the stored flag; for example, a stored true with isLoading = null
        // stays true.
        val postsInformation = getPostsInformation(groupId).copy(
            isLoading = isLoading ?: getPostsInformation(groupId).isLoading,
            posts = posts
        )
        postsInformationByGroupId += (groupId to postsInformation)

        if (notifyObservers) {
            observers.forEach { observer ->
                observer.onPostsUpdated(
                    groupId,
                    posts
                )
            }
        }
    }

    /**
     * A concept post is dropped by id from its own group's list and the new version is put at the
     * front; any other post is replaced in place in every list that holds its id.
     */
    private fun addOrUpdatePostAndNotifyObservers(oldPost: Post, newOrEditedPost: Post) {
        if (oldPost.isConcept) {
            val groupId = oldPost.groupId
            // Only oldPost.groupId's list is touched here, so a concept post lives in that one
            // list.
            val posts = getPostsInformation(groupId).posts
                .filter { it.id != oldPost.id }
            updatePostsAndNotifyObserversIfNeeded(
                groupId,
                posts = listOf(newOrEditedPost) + posts
            )

            // Once a concept post is really published, the "my_church_group_id" list is emptied
            // when the map holds it, so it is loaded fresh.
            if (!newOrEditedPost.isConcept && postsInformationByGroupId.containsKey("my_church_group_id")) {
                updatePostsAndNotifyObserversIfNeeded(
                    "my_church_group_id",
                    posts = listOf()
                )
            }
        } else {
            // When no cached list holds the id, this loop does nothing and no observer is called.
            getAllGroupIds(oldPost.id).forEach { groupId ->
                val posts = getPostsInformation(groupId).posts
                val oldPostIndex = posts.indexOfFirst { it.id == oldPost.id }

                updatePostsAndNotifyObserversIfNeeded(
                    groupId,
                    posts.replaceElement(
                        oldPostIndex,
                        newOrEditedPost,
                        true
                    )
                )
            }
        }
    }

    fun isPostLocallyAvailable(postId: String): Boolean {
        return postsInformationByGroupId.values.flatMap { it.posts }.any { it.id == postId }
    }

    fun getLocalPost(postId: String): Post? {
        return postsInformationByGroupId.values.flatMap { it.posts }.find { it.id == postId }
    }

    /**
     * Passing the same post as old and new re-inserts a concept at the front of its list, or
     * refreshes every cached copy of a published post.
     */
    fun notifyPostUpdated(post: Post) {
        addOrUpdatePostAndNotifyObservers(
            oldPost = post,
            newOrEditedPost = post
        )
    }

    /**
     * Progress callbacks write progress copies into the cache while the upload runs; when the API
     * returns, the server's post replaces the local one. Every step matches on the original post's
     * id.
     */
    suspend fun createOrEditPost(
        post: Post, localImageFiles: List<File>, localVideoFiles: List<LocalVideoFile>, localPdfFiles: List<LocalPdfFile>,
        pdfUri: (pdf: RemotePdf) -> Uri?
    ) {
        session.withAccessToken {
            // Each progress copy is built from the original post, not from the previous progress
            // copy, so only uploadProgress differs from it.
            val uploadProgressUpdatedListener: (uploadProgress: Int) -> Unit = { uploadProgress ->
                val postWithUpdatedUploadProgress = post.copy(
                    uploadProgress = uploadProgress
                )
                addOrUpdatePostAndNotifyObservers(
                    oldPost = post,
                    newOrEditedPost = postWithUpdatedUploadProgress
                )
            }
            val isExistingButEditingPost = post.isExistingButEditingPost()
            // Chooses update for an existing post being edited, and create otherwise.
            val remotePost = if (isExistingButEditingPost) {
                postApi.updatePost(
                    post,
                    localImageFiles,
                    localVideoFiles,
                    localPdfFiles,
                    uploadProgressUpdatedListener
                )
            } else {
                postApi.createPost(
                    post,
                    localImageFiles,
                    localVideoFiles,
                    localPdfFiles,
                    uploadProgressUpdatedListener
                )

            }.apply {
                (pdfs + sharedPost?.pdfs.orEmpty()).forEach { pdf ->
                    pdf.uri = pdfUri(pdf)
                }
            }
            // For a concept, the filter removes the original id, so the local draft is dropped
            // even if the server post carries a new id.
            addOrUpdatePostAndNotifyObservers(
                oldPost = post,
                newOrEditedPost = remotePost
            )
        }
    }

    /**
     * A concept was never sent to the server, so it is only removed locally. For a published post
     * the server call runs first, so if it throws the cache stays as it was.
     */
    suspend fun deletePost(post: Post) {
        if (!post.isConcept) {
            session.withAccessToken {
                postApi.deletePost(post)
            }
        }

        // Removes the post from every cached list holding it, not just its own group's list.
        getAllGroupIds(post.id).forEach { groupId ->
            val filteredPosts = getPostsInformation(groupId).posts.filter { it.id != post.id }
            updatePostsAndNotifyObserversIfNeeded(groupId, posts = filteredPosts)
        }
    }

    /**
     * Optimistic update: new like info is computed and published before the API call, and on
     * failure the original post is put back and the exception is rethrown.
     */
    suspend fun likePost(post: Post, like: LikeType?) {
        // A post with null likes is treated as having empty like info.
        val postLikeInfo = post.likes ?: PostLikeInfo()
        val signedInUserLike = postLikeInfo.likeFromSignedInUser
        val totalLikeCount = postLikeInfo.totalLikeCount

        var mostPopularLikes = postLikeInfo.mostPopularLikes
        // && binds tighter than ||. Example: total 2 with one shown type gives true, meaning
        // another user's like shares that type.
        val hasMoreLikesThanLikeTypes =
            totalLikeCount > 1 && mostPopularLikes.size == 1 || totalLikeCount > 2 && mostPopularLikes.size == 2

        // Switching type keeps the count, a new like adds one, and removing subtracts one; for
        // example, total 5 with no own like becomes 6 after liking.
        val newTotalLikeCount = if (like != null && signedInUserLike != null) {
            postLikeInfo.totalLikeCount
        } else {
            (if (like != null) {
                postLikeInfo.totalLikeCount + 1
            } else {
                postLikeInfo.totalLikeCount - 1
            })
        }

        // Handle removing like
        if (totalLikeCount <= 3 && mostPopularLikes.size <= 3 && like == null && signedInUserLike != null) {

            // Only remove the like type locally if no other likes may still use it
            if (!hasMoreLikesThanLikeTypes) {
                // Example: total 1 and types [A], the user removes A, so hasMoreLikesThanLikeTypes
                // is false and the types become [].
                mostPopularLikes = mostPopularLikes - signedInUserLike
            }

            // Handle changing an existing like
        } else if (totalLikeCount <= 3 && mostPopularLikes.size <= 3 && like != null && signedInUserLike != null) {
            // Example: total 3, types [A, B], the user switches A to C; then
            // hasMoreLikesThanLikeTypes is true (3 > 2 with two types), so the result is [A, B,
            // C]. distinct drops C if it was already shown.
            mostPopularLikes =
                if (hasMoreLikesThanLikeTypes) {
                    mostPopularLikes + like
                } else {
                    (mostPopularLikes - signedInUserLike) + like
                }.distinct()

            // Handle like not yet in mostPopularLikes
        } else if (like != null && !mostPopularLikes.contains(like) && mostPopularLikes.size < 3) {
            // A new type is only appended while fewer than three types are shown.
            mostPopularLikes = mostPopularLikes + like
        } else {
            // All other cases keep the shown types unchanged, such as a post with more than three
            // likes.
            mostPopularLikes = postLikeInfo.mostPopularLikes
        }

        val updatedPostLikeInfo = postLikeInfo.copy(
            likeFromSignedInUser = like,
            totalLikeCount = newTotalLikeCount,
            mostPopularLikes = mostPopularLikes
        )

        val updatedPost = post.copy(
            likes = updatedPostLikeInfo
        )
        addOrUpdatePostAndNotifyObservers(
            oldPost = post,
            newOrEditedPost = updatedPost
        )
        // Sent on top of the onPostsUpdated calls already made by the cache update.
        observers.forEach { observer ->
            observer.onPostLikesUpdated(updatedPost)
        }

        try {
            session.withAccessToken {
                postApi.likePost(
                    post,
                    like
                )
            }
        } catch (exception: Exception) {
            // Rollback: the original post replaces the optimistic copy, and observers get it
            // through both callbacks.
            addOrUpdatePostAndNotifyObservers(
                oldPost = post,
                newOrEditedPost = post
            )
            observers.forEach { observer ->
                observer.onPostLikesUpdated(post)
            }
            throw exception
        }
    }

    /**
     * Starts a background page load when none is running for the group and either the user pulled
     * to refresh or hasFetchedAllPosts reports false.
     */
    fun loadPostsIfNeeded(
        group: Group,
        homeGroup: Group,
        fromDateTime: String?,
        pulledToRefresh: Boolean,
        onlyGetNewItems: Boolean,
        pdfUri: (pdf: RemotePdf) -> Uri?
    ) {
        val postsInformation = getPostsInformation(group._id)
        val shouldLoadPosts = !postsInformation.hasFetchedAllPosts(group, homeGroup)

        var posts = postsInformation.posts
        if (!postsInformation.isLoading && (pulledToRefresh || shouldLoadPosts)) {
            // Sets the loading flag without notifying, so a second call made before the load ends
            // returns early.
            updatePostsAndNotifyObserversIfNeeded(
                group._id,
                posts,
                isLoading = true,
                notifyObservers = false
            )

            // Runs on the IO dispatcher within this repository's MainScope.
            launchWithSupervisorScope(Dispatchers.IO) {
                try {
                    // If loading throws, posts keeps the list read before the launch, so the cache
                    // keeps its old content.
                    posts = loadPosts(
                        groupId = group._id,
                        fromDateTime = fromDateTime,
                        pulledToRefresh = pulledToRefresh,
                        onlyGetNewItems = onlyGetNewItems,
                        getPdfUri = pdfUri
                    )
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    // The failure goes out over the event bus, and the code then falls through to
                    // clear the loading flag.
                    postEvent(DonkeyError(exception, ErrorMessageType.LOADING_POSTS_FAILED))
                }

                // Runs after success or after a caught exception, so isLoading is reset and
                // observers receive the resulting list in both cases.
                updatePostsAndNotifyObserversIfNeeded(
                    group._id,
                    posts,
                    isLoading = false
                )
            }
        }

    }

    /**
     * Fetches one page of 10 posts and merges it with the cache. Refreshing and only-new loads use
     * the end of today as the cursor; paging uses fromDateTime, or the end of today when that is
     * null.
     */
    private suspend fun loadPosts(groupId: String, fromDateTime: String?, pulledToRefresh: Boolean, onlyGetNewItems: Boolean, getPdfUri: (pdf: RemotePdf) -> Uri?): List<Post> {
        return session.withAccessToken {
            val postSectionLastDateTime = getNow().getEndOfDay().getIsoString()

            val dateTime = if (!pulledToRefresh && !onlyGetNewItems) {
                fromDateTime ?: postSectionLastDateTime
            } else {
                postSectionLastDateTime
            }

            // The "my_church_group_id" key is sent to the API as a null group id.
            val posts = postApi.getPosts(
                groupId = if (groupId == "my_church_group_id") null else groupId,
                postsLimit = 10,
                lastDateTime = dateTime
            )

            (posts.map { post ->
                post.pdfs + post.sharedPost?.pdfs.orEmpty()
            }.flatten()).forEach { pdf ->
                pdf.uri = getPdfUri(pdf)
            }

            // Pull to refresh keeps only conceptPosts plus the fetched page. Only-new puts fetched
            // posts first, so distinctBy keeps the fresh copies. Paging appends fetched posts, so
            // cached copies win on duplicate ids.
            if (pulledToRefresh) {
                getPostsInformation(groupId).conceptPosts + posts
            } else if (onlyGetNewItems) {
                (posts + getPostsInformation(groupId).posts).distinctBy { it.id }
            } else {
                (getPostsInformation(groupId).posts + posts).distinctBy { it.id }
            }
        }
    }

    /**
     * On the IO dispatcher, clears the unread marker on that group's posts in every cached list,
     * including lists that mix posts from several groups.
     */
    override fun onAllPostsInGroupMarkedAsRead(group: Group) {
        launchWithSupervisorScope(Dispatchers.IO) {
            postsInformationByGroupId.keys.forEach { groupId ->
                val unreadPosts =
                    getPostsInformation(groupId)
                        .posts
                        .filter { it.groupId == group._id && it.postPlacedInGroupNotificationId != null }

                // Only lists holding at least one unread post from the group are rewritten and
                // reported.
                if (unreadPosts.isNotEmpty()) {
                    val editedPosts = getPostsInformation(
                        groupId
                    ).posts.map { post ->
                        // Posts of other groups in the same list keep their unread marker.
                        if (post.groupId != group._id) return@map post
                        post.copy(
                            postPlacedInGroupNotificationId = null
                        )
                    }

                    updatePostsAndNotifyObserversIfNeeded(
                        groupId,
                        editedPosts
                    )
                }
            }
        }
    }

    /**
     * Empties the post's group list and the "my_church_group_id" list when that list lacks the
     * post and ends with a post created before it. The emptied list is reported to observers.
     */
    fun resetPostsIfNeeded(post: Post) {
        postsInformationByGroupId[post.groupId]?.let { postsInformation ->
            if (postsInformation.mustResetPosts(post)) {
                updatePostsAndNotifyObserversIfNeeded(
                    post.groupId,
                    posts = listOf()
                )
            }
        }

        postsInformationByGroupId["my_church_group_id"]?.let { postsInformation ->
            if (postsInformation.mustResetPosts(post)) {
                updatePostsAndNotifyObserversIfNeeded(
                    "my_church_group_id",
                    posts = listOf()
                )
            }
        }
    }

    /**
     * Adding the same observer twice is ignored. After an add, cached concept posts and edited
     * published posts are replayed, and the replay reaches every observer, not only the new one.
     */
    override fun addObserver(observer: PostRepository.Observer) {
        if (this.observers.contains(observer)) {
            return
        }

        this.observers = this.observers + observer
        val allPosts = postsInformationByGroupId.values.flatMap { it.posts }
        val conceptPosts = allPosts.filter { it.isConcept }
        // Keeps posts that are being edited but are not concepts.
        val editedPosts = allPosts.filterNot { it.isConcept || !it.isEditing }
        conceptPosts.forEach { conceptPost ->
            notifyConceptPostCreatedOrEdited(conceptPost)
        }
        editedPosts.forEach { editedPost ->
            notifyPostEdited(editedPost)
        }
    }

    override fun removeObserver(observer: PostRepository.Observer) {
        this.observers = this.observers - observer
    }

    /**
     * Does nothing once the concept has started uploading; otherwise it refreshes the cache and
     * then sends onConceptPostCreatedOrEdited.
     */
    fun notifyConceptPostCreatedOrEdited(post: Post) {
        if (!post.hasStartedUploading) {
            addOrUpdatePostAndNotifyObservers(
                oldPost = post,
                newOrEditedPost = post
            )
            observers.forEach { observer ->
                observer.onConceptPostCreatedOrEdited(
                    post
                )
            }
        }
    }

    /**
     * Refreshes every cached copy first, then sends onPostEdited.
     */
    fun notifyPostEdited(post: Post) {
        addOrUpdatePostAndNotifyObservers(
            oldPost = post,
            newOrEditedPost = post
        )
        observers.forEach { observer ->
            observer.onPostEdited(
                post
            )
        }
    }

    override fun onSessionInvalidated() {
        clearPosts()
    }

    override fun onSignedOut() {
        clearPosts()
    }

    override fun onAccountDeleted() {
        clearPosts()
    }

    /**
     * Drops every cached list without notifying observers.
     */
    private fun clearPosts() {
        postsInformationByGroupId = mapOf()
    }

    /**
     * Forwards each token change to the API client.
     */
    override fun onAccessTokenUpdated(accessToken: String?) {
        postApi.setAccessToken(accessToken)
    }

    /**
     * True only when the list lacks the post and its last post was created earlier. Example: a
     * last post from yesterday and a new post from today gives true; an empty list gives false.
     */
    private fun PostsInformation.mustResetPosts(post: Post) =
        posts.find { it.id == post.id } == null && posts.lastOrNull()?.createdAt?.let { postDateTime -> postDateTime < post.createdAt } == true

    /**
     * Clears the unread marker on this post in every cached list that holds it.
     */
    override fun onPostMarkedAsRead(post: Post) {
        getAllGroupIds(post.id).forEach { groupId ->
            val posts = getPostsInformation(groupId).posts
            val oldPost = posts.find { it.id == post.id }

            if (oldPost != null) {
                val newPost = oldPost.copy(
                    postPlacedInGroupNotificationId = null
                )
                updatePostsAndNotifyObserversIfNeeded(
                    groupId,
                    posts.replaceElement(oldPost, newPost)
                )
            }
        }
    }

    /**
     * Rebuilds the cache from newGroups alone: lists for groups no longer present are dropped, and
     * each new group gets an entry, empty if it had none. It then refreshes the shared-group state
     * of cached posts.
     */
    override fun onGroupsUpdated(oldGroups: List<Group>, newGroups: List<Group>, action: GroupRepository.GroupAction) {
        val oldGroupIds = oldGroups.map{ group -> group._id }
        val newGroupIds = newGroups.map{ group -> group._id }
        val isLeftOrDeleted = action in listOf(GroupRepository.GroupAction.LEFT, GroupRepository.GroupAction.DELETED)
        // Set difference finds the removed group; for example, old [a, b] and new [a] with DELETED
        // gives b. If several differ, firstOrNull takes the first.
        val groupIdOfDeletedGroupOrNull: String? = if (action == GroupRepository.GroupAction.DELETED) (oldGroupIds - newGroupIds.toSet()).firstOrNull() else null
        val groupIdOfLeftGroupOrNull: String? = if (action == GroupRepository.GroupAction.LEFT) (oldGroupIds - newGroupIds.toSet()).firstOrNull() else null
        val groupIdOfGroupJustRequestedAccessTo: String? = if (action == GroupRepository.GroupAction.ADDED) (newGroupIds - oldGroupIds.toSet()).firstOrNull() else null

        var changedPostsByGroupId: Map<String, List<Post>> = mapOf()
        val currentPostsInformationByGroup: Map<Group, PostsInformation> = newGroups.associateWith {
            getPostsInformation(it._id)
        }
        postsInformationByGroupId = currentPostsInformationByGroup.map { (group, postsInformation) ->
            val oldPosts = postsInformation.posts
            // The list of a group for which isMyChurch holds is emptied whenever a group is left
            // or deleted.
            val newPosts = if (isMyChurch(group) && isLeftOrDeleted) {
                listOf<Post>()
            } else { oldPosts.map { post ->
                var newPost = post

                // A shared post may carry the group id itself or through the post it shares
                val sharedGroupId = post.sharedGroupId ?: post.sharedPost?.sharedGroupId
                // find returns null when the shared group is not among newGroups, and that null is
                // passed on as the group.
                if (sharedGroupId != null) { newGroups.find { it._id == sharedGroupId }.let { sharedGroup ->
                    val groupMemberState: GroupMemberState? = when(sharedGroupId) {
                        // The group just added is set to APPROVED and the left group to NONE; any
                        // other group keeps its own groupMemberState.
                        groupIdOfGroupJustRequestedAccessTo -> GroupMemberState.APPROVED
                        groupIdOfLeftGroupOrNull -> GroupMemberState.NONE
                        else -> sharedGroup?.groupMemberState
                    }
                    newPost = Post.updateSharedGroup(
                        newPost,
                        isDeleted = sharedGroupId == groupIdOfDeletedGroupOrNull,
                        groupMemberState = groupMemberState,
                        group = sharedGroup
                    )
                } }
                newPost
            } }

            val groupId = group._id
            // List equality decides whether this group is reported as changed.
            if (newPosts != oldPosts) {
                changedPostsByGroupId = changedPostsByGroupId + (groupId to newPosts)
            }
            groupId to postsInformation.copy(
                posts = newPosts
            )
        }.toMap()

        // Observers are called only after the whole map has been replaced, and only for changed
        // lists.
        changedPostsByGroupId.forEach { (groupId, posts) ->
            observers.forEach { observer ->
                observer.onPostsUpdated(
                    groupId,
                    posts
                )
            }
        }
    }

    /**
     * Across all cached lists, sets the request flag and member state on posts whose own or shared
     * post's shared group is groupId, then reports only the changed lists.
     */
    override fun onIsRequestingOrWithdrawingAccessUpdated(groupId: String, isLoading: Boolean, groupMemberState: GroupMemberState?) {
        var changedPostsByGroupId: Map<String, List<Post>> = mapOf()
        postsInformationByGroupId = postsInformationByGroupId.map { (postsGroupId, postsInformation) ->
            val oldPosts = postsInformation.posts
            val newPosts = oldPosts.map { post ->
                var newPost = post

                val sharedGroupId = post.sharedGroupId
                val sharedGroupIdOfPostOrSharedPost = sharedGroupId ?: post.sharedPost?.sharedGroupId
                if (sharedGroupIdOfPostOrSharedPost == groupId) {
                    newPost = Post.updateSharedGroup(
                        newPost,
                        isRequestingOrWithdrawingAccess = isLoading,
                        groupMemberState = groupMemberState
                    )
                }

                newPost
            }

            if (newPosts != oldPosts) {
                changedPostsByGroupId = changedPostsByGroupId + (postsGroupId to newPosts)
            }

            postsGroupId to postsInformation.copy(
                posts = newPosts
            )
        }.toMap()

        changedPostsByGroupId.forEach { (changedGroupId, posts) ->
            observers.forEach { observer ->
                observer.onPostsUpdated(
                    changedGroupId,
                    posts
                )
            }
        }
    }

    /**
     * commentCount is set to the size of the given list in every cached copy of the post.
     */
    override fun onCommentsUpdated(postId: String, comments: List<Comment>) {
        getAllGroupIds(postId).forEach { groupId ->
            val posts = getPostsInformation(groupId).posts
            val oldPost = posts.find { it.id == postId }

            if (oldPost != null) {
                val newPost = oldPost.copy(
                    commentCount = comments.size
                )
                updatePostsAndNotifyObserversIfNeeded(
                    groupId,
                    posts.replaceElement(oldPost, newPost)
                )
            }
        }
    }

    override fun onPdfUpdated(remotePdf: RemotePdf, exception: Exception?) {
        postsInformationByGroupId.keys.forEach { groupId ->
            val posts = getPostsInformation(groupId).posts
            // Matches on the post's own pdfs only, not the shared post's, and find takes only the
            // first matching post in each list.
            val oldPost = posts.find { post -> post.pdfs.map { it.key }.contains(remotePdf.key) }

            if (oldPost != null) {
                val newPost = oldPost.copy(
                    pdfs = oldPost.pdfs.map { if (it.key == remotePdf.key) remotePdf else it }
                )
                updatePostsAndNotifyObserversIfNeeded(
                    groupId,
                    posts.replaceElement(oldPost, newPost)
                )
            }
        }
    }

    /**
     * Every callback has an empty default body, so implementers override only the ones they need.
     */
    interface Observer {
        fun onPostsUpdated(groupId: String, posts: List<Post>) {}
        fun onPostLikesUpdated(post: Post) {}
        fun onConceptPostCreatedOrEdited(post: Post) {}
        fun onPostEdited(post: Post) {}
    }
}
