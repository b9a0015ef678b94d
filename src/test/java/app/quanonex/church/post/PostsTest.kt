package app.quanonex.church.post

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.common.ui.BetterEditText
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.post.creatoredit.CreateOrEditPostViewImpl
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Posts on the My Church tab, from the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PostsTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication() as Application
    private val email = Seed.ACCOUNTS[1].first
    private val userId = server.withStore { accountByEmail(email)!!.id }
    private val groupId = server.seedGroup("Bible study", memberIds = listOf(userId))

    @Before fun start() {
        server.start()
        runBlocking { app.sessionRepository.signIn(email, Seed.PASSWORD) }
        app.groupRepository.selectedMyChurchGroupId = groupId
    }

    @After fun stop() = server.stop()

    @Test
    fun aWrittenPostReachesTheBackendAndTakesTheDraftsPlace() {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.postsPageCreatePostButton).isShown }
        main.findViewById<View>(R.id.postsPageCreatePostButton).performClick()
        val composer = Robolectric.buildActivity(CreateOrEditPostViewImpl::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        composer.findViewById<BetterEditText>(R.id.createOrEditPostMessageTextField).setText("Who joins on Friday?")
        shadowOf(composer).clickMenuItem(R.id.create_or_edit_post_done)

        waitUntil { posts().firstOrNull()?.isConcept == false }
        val stored = server.withStore { posts.values.single { it.message == "Who joins on Friday?" } }
        assertEquals(groupId, stored.groupId)
        assertEquals(listOf(stored.id), posts().map { it.id })
        assertTrue(texts(main).contains("Who joins on Friday?"))
    }

    @Test
    fun theFeedPagesOnFromTheLastPostAndStopsAfterAnEmptyPage() {
        // Two full pages: the third page comes back empty, and must not be asked for again.
        val now = DateTime.now()
        (1..20).forEach { server.withStore { addPost(groupId, userId, "Post $it", now.minusMinutes(it)) } }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        waitUntil { posts().size == 20 && pageRequests() == 3 && !app.postRepository.getPostsInformation(groupId).isLoading }
        repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(3, pageRequests())
        assertEquals((1..20).map { "Post $it" }, posts().map { it.message })
        assertTrue(texts(main).contains("Post 1"))
    }

    private fun posts() = app.postRepository.getPostsInformation(groupId).posts

    private fun pageRequests() = server.requests.count { it == "GET v1/posts" }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertTrue("posts ${posts().size}, requests ${server.requests}", condition())
    }

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
