package app.quanonex.church.main

import android.view.ViewGroup
import app.quanonex.church.R
import app.quanonex.church.SignedInAsAdminTest
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.descendants
import app.quanonex.church.main.calendar.CalendarViewImpl
import app.quanonex.church.texts
import app.quanonex.church.waitFor
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Each tab of the launcher screen shows a signed-in user what the stand-in backend holds. */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so that every seeded row of a list is laid out.
@Config(qualifiers = "h2000dp")
class MainTabsTest : SignedInAsAdminTest() {
    @Test fun myChurchShowsThePostsOfTheHomeGroup() =
        assertTabShows(R.id.my_church, "Welcome to the app of our church!")

    @Test fun calendarShowsTheEventsOfTheGroups() =
        assertTabShows(R.id.church_calendar, "Sunday service", "Youth evening")

    /**
     * The expected 25 is formatted with the app's own currency formatter, so the check matches the
     * tab's text exactly.
     */
    @Test fun givingShowsTheBalance() =
        assertTabShows(R.id.give, 25.0.formatAsCurrency())

    @Test fun userListShowsTheMembers() =
        assertTabShows(R.id.user_overview, "Jan Jansen", "Maria van den Berg")

    @Test fun discoverShowsTheFeaturedAndDiscoverableGroups() =
        assertTabShows(R.id.discover, "Choir", "Youth")

    /** Pulled to refresh while the backend is out of reach, the calendar stops refreshing again. */
    @Test fun aCalendarRefreshWithoutAConnectionEnds() {
        val activity = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.church_calendar
        waitFor { texts(activity.window.decorView).takeIf { "Sunday service" in it } }
        // The server is stopped only after the events have shown, so it is the refresh that fails.
        server.stop()
        // A pull shows the spinner and tells the delegate; Robolectric has no such gesture, so both are done here.
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.calendar_swipe_refresh_layout).apply { isRefreshing = true }
        // The delegate is taken from the first CalendarViewImpl found in the view tree.
        activity.window.decorView.descendants().filterIsInstance<CalendarViewImpl>().first().delegate.onRefreshEvents()
        // takeIf turns false into null, so the wait lasts until the spinner has been turned off.
        waitFor { (!layout.isRefreshing).takeIf { it } }
    }

    /** Launches the main screen as Android does, selects the tab and waits until it shows [expected]. */
    private fun assertTabShows(tab: Int, vararg expected: String) {
        val activity = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = tab
        val content = activity.findViewById<ViewGroup>(R.id.content)
        // The wait polls for up to 10 s, idling the main looper every 50 ms so posted UI updates
        // run.
        val deadline = System.currentTimeMillis() + 10_000
        while (!expected.all { e -> texts(content).any { e in it } } && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        // On failure, the message lists every text found in the content view.
        assertTrue(texts(content).toString(), expected.all { e -> texts(content).any { e in it } })
    }
}
