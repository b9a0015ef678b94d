/*
 * Tests how the launcher activity behaves across foregrounds, app update checks and incoming
 * links, as an admin signed in against a BackendServer. started idles the main looper and drains
 * every activity start recorded on the application, so each call sees only the starts since the
 * previous call. openUpdateSheet sets the app info the server returns and brings main to the
 * foreground. It then builds the update sheet from the started intent and checks for 1.5 s that no
 * second sheet starts. link resolves a view intent through the package manager and asserts that
 * the manifest maps it to MainViewImpl.
 */
package app.quanonex.church.main

import android.content.Intent
import android.net.Uri
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.SignedInAsAdminTest
import app.quanonex.church.api.appinfo.AppInfoResponse
import app.quanonex.church.appupdate.AppUpdateViewImpl
import app.quanonex.church.group.detail.GroupDetailViewImpl
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionActivity
import app.quanonex.church.post.detail.PostDetailViewImpl
import app.quanonex.church.waitFor
import app.quanonex.church.waitForStarted
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The launcher screen's shell: coming to the foreground, the update sheet and the links opened from outside. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest : SignedInAsAdminTest() {
    @Test
    fun theThirdForegroundShowsThePushPermissionPage() {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup()
        // Every pass after the first takes the same main through pause, stop, restart and resume;
        // each entry records whether that foreground started the push-permission page.
        val shown = (1..3).map { foreground ->
            if (foreground > 1) main.pause().stop().restart().resume()
            started().contains(AskOrEnablePushPermissionActivity::class.java.name)
        }
        // Only the third foreground starts it, so the first two entries are false.
        assertEquals(listOf(false, false, true), shown)
    }

    @Test
    fun anOptionalUpdateShowsOneSheetThatCloses() {
        val sheet = openUpdateSheet(minimumAppVersion = "1.0.0").get()
        val close = sheet.findViewById<View>(R.id.app_update_close_button)
        // With a minimum version of 1.0.0, the close button is visible, and tapping it finishes
        // the sheet.
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun aRequiredUpdateShowsOneSheetThatStays() {
        // The app info answers before Main resumes: Main resumes once the sheet has been started.
        val main = Robolectric.buildActivity(MainViewImpl::class.java)
        val sheet = openUpdateSheet(minimumAppVersion = "2.0.0", sheetStarted = { main.resume() }) { main.create().start() }.get()
        // With a minimum of 2.0.0, close is hidden, and back does not finish the sheet.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.app_update_close_button).visibility)
        sheet.onBackPressedDispatcher.onBackPressed()
        assertFalse(sheet.isFinishing)
    }

    @Test
    fun aRequiredUpdateAfterAClosedOptionalSheetOpensOnTheNextForeground() {
        val main = Robolectric.buildActivity(MainViewImpl::class.java)
        // The optional sheet opens from a main that is set up and then paused, so main is in the
        // background while the sheet shows.
        val optional = openUpdateSheet(minimumAppVersion = "1.0.0") { main.setup().pause() }
        optional.get().findViewById<View>(R.id.app_update_close_button).performClick()
        // The closed optional sheet is destroyed before main resumes, so any later sheet has to be
        // a newly started one.
        optional.pause().stop().destroy()
        main.resume()
        // The server now demands 2.0.0, and the next foreground is a stop, restart and resume of
        // the same main.
        val required = openUpdateSheet(minimumAppVersion = "2.0.0") { main.pause().stop().restart().resume() }
        assertEquals(View.GONE, required.get().findViewById<View>(R.id.app_update_close_button).visibility)
    }

    @Test
    fun eachLinkOpenedFromOutsideReachesItsScreen() {
        // The first fundraiser's id goes into the giving link; selectedTab reads which tab each
        // link chose.
        val fundraiserId = server.withStore { fundraisers.keys.first() }
        assertEquals(R.id.give, selectedTab(open("https://giving.example.org/org.example.churchapp?fundraiserId=$fundraiserId")))
        assertEquals(R.id.discover, selectedTab(open("https://example.org/church/app/groups")))

        val choirId = server.withStore { groups.values.first { it.name == "Choir" }.id }
        open("https://example.org/church/app/groups/$choirId")
        assertTrue(waitForStarted(GroupDetailViewImpl::class.java).getStringExtra("parameters")!!.contains(choirId))

        // A post of the home group supplies the group id and post id for the post link.
        val (groupId, postId) = server.withStore { posts.values.first { it.groupId == homeGroup.id }.let { it.groupId to it.id } }
        open("https://example.org/church/app/groups/$groupId/posts/$postId")
        assertTrue(waitForStarted(PostDetailViewImpl::class.java).getStringExtra("parameters")!!.contains(postId))
    }

    /** The stand-in offers version 2.0.0; main asks for it as the app comes to the [foreground] and opens the sheet. */
    private fun openUpdateSheet(
        minimumAppVersion: String,
        sheetStarted: () -> Unit = {},
        foreground: () -> Unit = { Robolectric.buildActivity(MainViewImpl::class.java).setup() },
    ): ActivityController<AppUpdateViewImpl> {
        // The offered version is 2.0.0; the minimum passed in decides whether the sheet offers a
        // close button.
        server.withStore { appInfo = AppInfoResponse("2.0.0", minimumAppVersion, "8.0.0", "https://play.example/church") }
        foreground()
        val intent = waitForStarted(AppUpdateViewImpl::class.java)
        sheetStarted()
        val sheet = Robolectric.buildActivity(AppUpdateViewImpl::class.java, intent).setup()
        // The sheet fetches the app info again; that opens no second sheet.
        val end = System.currentTimeMillis() + 1_500
        while (System.currentTimeMillis() < end) {
            assertFalse(started().contains(AppUpdateViewImpl::class.java.name))
            Thread.sleep(50)
        }
        return sheet
    }

    @Test
    fun aLinkOpensOnlyItsScreenOnceAndAPlainLaunchAsksForPush() {
        val (groupId, postId) = server.withStore { posts.values.first { it.groupId == homeGroup.id }.let { it.groupId to it.id } }
        // Foregrounds one to four: the push prompt is due from the third on, but a link's launch shows only its screen.
        repeat(2) {
            val postLink = link("https://example.org/church/app/groups/$groupId/posts/$postId").setup()
            // ifEmpty { null } treats a call that finds no starts as not ready yet; once starts
            // come, the list must be exactly the post detail screen.
            assertEquals(listOf(PostDetailViewImpl::class.java.name), waitFor { started().ifEmpty { null } })
            postLink.pause().stop().destroy()
            val groupsLink = link("https://example.org/church/app/groups").setup()
            assertEquals(R.id.discover, selectedTab(groupsLink.get()))
            // The groups link selects Discover and starts nothing, not even the push prompt,
            // although it is due by then.
            assertEquals(emptyList<String>(), started())
            groupsLink.pause().stop().destroy()
        }
        // A plain launch opens Main on its first tab and asks for push.
        val plain = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        // Four link launches came before, so this plain launch is the fifth foreground, and the
        // push prompt is its only start.
        assertEquals(listOf(AskOrEnablePushPermissionActivity::class.java.name), started())
        assertEquals(R.id.my_church, selectedTab(plain))
    }

    /** Opens the link as Android does: the activity that the manifest names for it, with the link. */
    private fun open(url: String): MainViewImpl = link(url).setup().get()

    private fun link(url: String): ActivityController<MainViewImpl> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        // The activity is found by resolving the intent against the manifest rather than named by
        // the test, and the assert fails if the filter points elsewhere.
        val activity = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(MainViewImpl::class.java.name, activity)
        // setClassName makes the intent explicit for the resolved activity while keeping the link
        // as its data.
        return Robolectric.buildActivity(MainViewImpl::class.java, intent.setClassName(app, activity))
    }

    private fun selectedTab(main: MainViewImpl) = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId

    /** The activities started since the last call. */
    private fun started(): List<String> {
        // Idling first runs posted work, so starts made by that work are recorded before the queue
        // is drained.
        ShadowLooper.idleMainLooper()
        // generateSequence stops at the first null, which is when no more started intents are
        // queued.
        return generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
    }
}
