/*
 * Drives the Discover tab of MainViewImpl as a signed-in admin, on a tall screen so that the list
 * rows are laid out. discoverTab launches the main activity and switches to the tab. rowWithText
 * scans a RecyclerView's attached children for one whose texts contain a string. One test taps a
 * featured group's row and checks that the started group detail carries that group's id. The other
 * opens the share sheet, picks a group, and decodes the JSON parameters of the post editor it
 * starts.
 */
package app.quanonex.church.discover

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.R
import app.quanonex.church.SignedInAsAdminTest
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.group.detail.GroupDetailViewImpl
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.post.creatoredit.CreateOrEditPostViewImpl
import app.quanonex.church.waitFor
import app.quanonex.church.waitForStarted
import app.quanonex.church.texts
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The Discover tab of the launcher screen: its featured groups and sharing "discover groups". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DiscoverTest : SignedInAsAdminTest() {
    @Test
    fun aFeaturedGroupOpensItsDetailPage() {
        val main = discoverTab()
        // The row is found by a text it shows, so the tap waits until that text has been laid out.
        waitFor { rowWithText(main.findViewById(R.id.discoverRecyclerView), "We sing on Sundays") }.performClick()
        val choirId = server.withStore { groups.values.first { it.name == "Choir" }.id }
        // This only checks that the id appears somewhere in the JSON parameters, not which field
        // holds it.
        assertTrue(waitForStarted(GroupDetailViewImpl::class.java).getStringExtra("parameters")!!.contains(choirId))
    }

    @Test
    fun discoverGroupsSharedInAGroupStartsThatPost() {
        discoverTab().findViewById<View>(R.id.discoverShareButton).performClick()
        // The share button opens a dialog, and the most recent dialog is taken as the share sheet.
        val sheet = ShadowDialog.getLatestDialog()
        waitFor { rowWithText(sheet.findViewById(R.id.shareSheetFirstRecyclerview), "Youth") }.performClick()
        val json = waitForStarted(CreateOrEditPostViewImpl::class.java).getStringExtra("parameters")!!
        // Decoding the Moshi JSON lets the test check the content type and the group's name
        // instead of matching a substring.
        val parameters = moshi.adapter(CreateOrEditPostParameters::class.java).fromJson(json)!!
        assertEquals(PostContentType.DISCOVER_GROUPS, parameters.contentType)
        assertEquals("Youth", parameters.group?.name)
    }

    /**
     * Setting selectedItemId on the bottom navigation selects the tab as a tap would, without a
     * click event.
     */
    private fun discoverTab(): MainViewImpl {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.discover
        return main
    }

    /** The list's row that shows [text]. */
    private fun rowWithText(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { text in it } }
}
