package app.quanonex.church.discover

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.group.detail.GroupDetailViewImpl
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.post.creatoredit.CreateOrEditPostViewImpl
import backend.BackendServer
import backend.Seed
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The Discover tab of the launcher screen: its featured groups and sharing "discover groups". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DiscoverTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication() as Application

    @Before fun start() {
        server.start()
        runBlocking { app.sessionRepository.signIn(Seed.ACCOUNTS[0].first, Seed.PASSWORD) }
    }

    @After fun stop() = server.stop()

    @Test
    fun aFeaturedGroupOpensItsDetailPage() {
        val main = discoverTab()
        waitFor { rowWithText(main.findViewById(R.id.discoverRecyclerView), "We sing on Sundays") }.performClick()
        val choirId = server.withStore { groups.values.first { it.name == "Choir" }.id }
        assertTrue(waitForStarted(GroupDetailViewImpl::class.java).getStringExtra("parameters")!!.contains(choirId))
    }

    @Test
    fun discoverGroupsSharedInAGroupStartsThatPost() {
        discoverTab().findViewById<View>(R.id.discoverShareButton).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        waitFor { rowWithText(sheet.findViewById(R.id.shareSheetFirstRecyclerview), "Youth") }.performClick()
        val json = waitForStarted(CreateOrEditPostViewImpl::class.java).getStringExtra("parameters")!!
        val parameters = moshi.adapter(CreateOrEditPostParameters::class.java).fromJson(json)!!
        assertEquals(PostContentType.DISCOVER_GROUPS, parameters.contentType)
        assertEquals("Youth", parameters.group?.name)
    }

    private fun discoverTab(): MainViewImpl {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.discover
        return main
    }

    /** The list's row that shows [text]. */
    private fun rowWithText(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { text in it } }

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun waitForStarted(activity: Class<*>): Intent = waitFor {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == activity.name }
    }

    private fun <T> waitFor(condition: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            condition()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }
}
