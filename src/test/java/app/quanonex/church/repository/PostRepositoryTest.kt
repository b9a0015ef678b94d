/*
 * Checks the Application's post repository against a BackendServer seeded with one group and 15
 * posts. A like is shown before its request is sent and rolled back when the request fails. Pages
 * continue from the last post's creation time. Marking one group's posts read leaves another
 * group's posts unread. Fields seed the server before start() signs in and loads groups, and
 * loadPage starts a load and idles the main looper until it ends.
 */
package app.quanonex.church.repository

import app.quanonex.church.Application
import app.quanonex.church.common.extension.datetime.getIsoString
import app.quanonex.church.model.Group
import app.quanonex.church.model.LikeType
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostLikeInfo
import app.quanonex.church.post.isRead
import app.quanonex.church.waitFor
import backend.BackendServer
import backend.Seed
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Likes and paging of posts through the Application's repository and clients against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PostRepositoryTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication() as Application
    private val repository get() = app.postRepository
    private val email = Seed.ACCOUNTS[1].first
    private val userId = server.withStore { accountByEmail(email)!!.id }
    private val groupId = server.seedGroup("Bible study", memberIds = listOf(userId))
    private val now = DateTime.now()
    /** Newest first, each a minute older than the one before. */
    private val postIds = (1..15).map { server.withStore { addPost(groupId, userId, "Post $it", now.minusMinutes(it)) } }

    @Before fun start() {
        server.start()
        runBlocking {
            app.sessionRepository.signIn(email, Seed.PASSWORD)
            app.groupRepository.loadGroupsIfAllowed()
        }
    }

    @After fun stop() = server.stop()

    @Test
    fun aLikeIsShownAtOnceAndRolledBackWhenTheCallFails() {
        loadPage(null)
        val post = repository.getPostsInformation(groupId).posts.first()
        val shown = mutableListOf<Pair<PostLikeInfo?, Int>>()
        repository.addObserver(object : PostRepository.Observer {
            override fun onPostLikesUpdated(post: Post) { shown += post.likes to likeCalls() }
        })

        runBlocking { repository.likePost(post, LikeType.LIKE) }
        val liked = PostLikeInfo(LikeType.LIKE, 1, listOf(LikeType.LIKE))
        // No like request had been sent when the observer was told, so the like is shown before it
        // goes out.
        assertEquals(listOf(liked to 0), shown)
        assertEquals(liked, repository.getLocalPost(post.id)!!.likes)
        assertEquals(LikeType.LIKE, server.withStore { posts[post.id]!!.likes[userId] })

        shown.clear()
        // Removing the post from the store makes the following unlike request fail.
        server.withStore { posts.remove(post.id) }
        val likedPost = repository.getLocalPost(post.id)!!
        val error = runCatching { runBlocking { repository.likePost(likedPost, null) } }.exceptionOrNull()
        assertTrue(error != null)
        // There are two updates. First the unlike is shown, with only the earlier like request
        // sent. Then, after the second request failed, the like is restored.
        assertEquals(listOf(PostLikeInfo(null, 0, listOf()) to 1, liked to 2), shown)
        assertEquals(likedPost, repository.getLocalPost(post.id))
    }

    @Test
    fun postsPageOnFromWhereTheLastPageEnded() {
        loadPage(null)
        assertEquals(postIds.take(10), repository.getPostsInformation(groupId).posts.map { it.id })
        // The next page starts from the ISO time of the last post held, the tenth, and brings the
        // remaining 5.
        loadPage(repository.getPostsInformation(groupId).posts.last().createdAt.getIsoString())
        assertEquals(postIds, repository.getPostsInformation(groupId).posts.map { it.id })
        // The short second page was the last one, so no further page is asked for.
        loadPage(repository.getPostsInformation(groupId).posts.last().createdAt.getIsoString())
        assertEquals(2, server.requests.count { it == "GET v1/posts" })
    }

    @Test
    fun markingOneGroupsPostsReadLeavesThoseOfOtherGroupsUnread() {
        val adminId = server.withStore { accountByEmail(Seed.ACCOUNTS[0].first)!!.id }
        val choirId = server.seedGroup("Choir", memberIds = listOf(userId, adminId))
        val studyPost = server.seedPost(groupId, adminId, "Study tonight")
        val choirPost = server.seedPost(choirId, adminId, "Choir tonight")
        server.withStore {
            notify(userId, "POST_PLACED_IN_GROUP", senderId = adminId, groupId = groupId, postId = studyPost)
            notify(userId, "POST_PLACED_IN_GROUP", senderId = adminId, groupId = choirId, postId = choirPost)
        }
        // Reloaded so the repository knows the new choir group.
        runBlocking { app.groupRepository.loadGroupsIfAllowed() }
        // The church's list holds the posts of both groups.
        val church = app.groupRepository.myGroupsWithMyChurch.first()
        loadPage(null, church)
        val unread = { repository.getPostsInformation(church._id).posts.filterNot { it.isRead() }.map { it.id }.toSet() }
        // Both new posts count as unread before anything is marked.
        assertEquals(setOf(studyPost, choirPost), unread())

        // Only the Bible study group is marked, and the call is not waited on. waitFor polls until
        // the study post reads as read, since takeIf gives null while it is still unread.
        app.notificationRepository.markAllPostsAsReadIfNeeded(group())
        waitFor { (studyPost !in unread()).takeIf { it } }
        assertEquals(setOf(choirPost), unread())
    }

    /**
     * Counts every request whose path ends in /likes, for likes and unlikes alike.
     */
    private fun likeCalls() = server.requests.count { it.endsWith("/likes") }

    /**
     * first throws if the seeded group is not in the loaded list.
     */
    private fun group(): Group = app.groupRepository.getMyGroupsWithoutMyChurch().first { it._id == groupId }

    /**
     * The default group is looked up at call time, after start() has loaded the groups.
     */
    private fun loadPage(fromDateTime: String?, group: Group = group()) {
        val home = app.groupRepository.myGroupsWithMyChurch.first()
        // This call is not made inside runBlocking, so it does not suspend and the load goes on
        // after it returns. The home argument is the first group of myGroupsWithMyChurch.
        repository.loadPostsIfNeeded(group, home, fromDateTime, pulledToRefresh = false, onlyGetNewItems = false) { null }
        val end = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for at most 10 s, idling the main looper each time so work posted
        // there can run. The assert below fails if loading never ends.
        while (repository.getPostsInformation(group._id).isLoading && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertTrue(!repository.getPostsInformation(group._id).isLoading)
    }
}
