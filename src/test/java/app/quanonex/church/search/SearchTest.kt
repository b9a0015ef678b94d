/*
 * Checks that the search page opened from the My Church search button shows matching rows for each
 * query typed into its field. The main activity is built and its button clicked, and the intent
 * for SearchActivity is taken from the application's started activities and used to build the
 * search page. The test waits for the first results and then types each query key by key. After
 * each query it waits until a row with the expected text appears. The h2000dp qualifier gives a
 * tall screen, so the RecyclerView lays out more rows for texts to read.
 */
package app.quanonex.church.search

import android.view.View
import android.widget.EditText
import app.quanonex.church.R
import app.quanonex.church.SignedInAsAdminTest
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.waitFor
import app.quanonex.church.texts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Search, opened from its button on the My Church tab, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SearchTest : SignedInAsAdminTest() {
    @Test
    fun searchFromMyChurchShowsTheResultsOfEachQuery() {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        main.findViewById<View>(R.id.myChurchSearchButton).performClick()
        // Each nextStartedActivity call removes one intent; the sequence ends at the first null,
        // and waitFor retries until an intent naming SearchActivity turns up.
        val intent = waitFor { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == SearchActivity::class.java.name } }
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val field = search.findViewById<EditText>(R.id.search_view_edit_text)
        val results = search.findViewById<View>(R.id.search_recycler_view)

        // Waiting for the first load before typing keeps it from being mistaken for the results of
        // a query.
        waitFor { texts(results).firstOrNull { "Choir" in it } }
        type(field, "Welcome")
        waitFor { texts(results).firstOrNull { "Welcome to the app of our church!" in it } }
        type(field, "youth")
        waitFor { texts(results).firstOrNull { "Who joins the youth evening on Friday?" in it } }
    }

    /** Types the query key by key, as a user does, into the emptied field. */
    private fun type(field: EditText, query: String) {
        // Emptying the field first makes each query replace the last one instead of extending it.
        field.text.clear()
        // Idling after every character lets text-change handling run once per key, so "youth"
        // gives five appends and five idles.
        query.forEach { field.append(it.toString()); ShadowLooper.idleMainLooper() }
    }
}
