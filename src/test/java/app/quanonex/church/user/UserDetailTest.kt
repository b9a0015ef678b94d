/*
 * Opens a member's detail page from the Members tab as different signed-in accounts and checks
 * what it shows and what deleting does. The server is started when the test instance is created
 * and stopped after each test. openUserDetail signs in through the repository, builds main,
 * selects the tab, waits for the row with the given name, clicks that row and builds the detail
 * page from the started intent. deleteDialogMessage waits for the delete dialog and for the
 * balance to load, reads the message and presses the negative button. The shared waitFor repeats a
 * lambda until it returns a non-null value, which it then returns.
 */
package app.quanonex.church.user

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.user.detail.UserDetailViewImpl
import app.quanonex.church.waitFor
import app.quanonex.church.welcome.WelcomeViewImpl
import app.quanonex.church.descendants
import app.quanonex.church.texts
import backend.BackendServer
import backend.Seed
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A member's detail page, opened from the Members tab, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class UserDetailTest {
    /**
     * Starting in the initializer makes the server run for each test instance, with no Before
     * method.
     */
    private val server = BackendServer().also { it.start() }
    private val app = RuntimeEnvironment.getApplication() as Application

    /**
     * Set by openUserDetail; the delete test reads the Members list from it after the detail page
     * closes.
     */
    private lateinit var main: MainViewImpl

    @After fun stop() = server.stop()

    @Test
    fun aMembersDetailShowsTheirGroups() {
        // Also for the account that signs in next, which loads the member afresh.
        for (email in listOf(Seed.ACCOUNTS[1].first, Seed.ACCOUNTS[2].first)) {
            val detail = openUserDetail(email, "Jan Jansen")
            // takeIf yields null until the text contains "Youth", which keeps waitFor waiting.
            waitFor { texts(detail.window.decorView).takeIf { "Youth" in it } }
            assertTrue(detail.findViewById<View>(R.id.user_detail_block_user_button).isEnabled)
            app.sessionRepository.signOut()
        }
    }

    @Test
    fun anAdminDeletesUsersAndTheDialogTellsWhetherTheyHaveABalance() {
        // An account with a zero balance, to be compared with the seeded member who has one: the
        // first pair expects the balance sentence, the second does not.
        server.seedUser("zero@church.example", Seed.PASSWORD, "Zoe", "Zero", balance = 0.0)
        val hasBalance = app.getString(R.string.user_detail_delete_user_has_balance)
        for ((name, expectBalance) in listOf("Jan Jansen" to true, "Zoe Zero" to false)) {
            val detail = openUserDetail(Seed.ACCOUNTS[0].first, name)
            val message = deleteDialogMessage(detail)
            // The name is the assertion message, so a failure shows which member's dialog was
            // wrong.
            assertEquals(name, expectBalance, hasBalance in message)
            waitFor { detail.isFinishing.takeIf { it } }
            // No stored account may still have that full name.
            assertTrue(server.withStore { accounts.values.none { "${it.firstName} ${it.lastName}" == name } })
            // Back on the Members tab, the list has loaded again without them.
            waitFor { texts(main.window.decorView).takeIf { name !in it && "Maria van den Berg" in it } }
            app.sessionRepository.signOut()
        }
    }

    @Test
    fun aUserDeletingTheirOwnAccountHereIsSignedOut() {
        val detail = openUserDetail(Seed.ACCOUNTS[2].first, "Maria van den Berg")
        deleteDialogMessage(detail)
        // Deleting the signed-in user's own account takes the app back to Welcome, signed out.
        waitFor { shadowOf(detail).nextStartedActivity?.takeIf { it.component?.className == WelcomeViewImpl::class.java.name } }
        assertFalse(app.sessionRepository.isSignedIn)
        assertNull(server.withStore { accountByEmail(Seed.ACCOUNTS[2].first) })
    }

    /** Signs in, opens the Members tab and taps the member named [name]. */
    private fun openUserDetail(email: String, name: String): UserDetailViewImpl {
        runBlocking { app.sessionRepository.signIn(email, Seed.PASSWORD) }
        main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.user_overview
        // The row is found by the exact text of a visible TextView.
        val row = waitFor { main.window.decorView.descendants().firstOrNull { it is TextView && it.isShown && it.text.toString() == name } }
        // Walks up the parents to the view whose parent is the RecyclerView, which is the item
        // view that takes the click.
        generateSequence(row) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        val intent = waitFor { shadowOf(main).nextStartedActivity }
        return Robolectric.buildActivity(UserDetailViewImpl::class.java, intent).setup().get()
    }

    /** Taps Delete once the user has loaded, waits for the balance answer and confirms; returns the dialog's message. */
    private fun deleteDialogMessage(detail: UserDetailViewImpl): String {
        val delete = detail.findViewById<View>(R.id.user_detail_delete_user_button)
        // waitFor returns the button once it is shown and enabled, so it can be clicked at once.
        waitFor { delete.takeIf { it.isShown && it.isEnabled } }.performClick()
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        // The balance arrives after the dialog shows; it redraws then.
        waitFor { detail.dataSource.deleteUserViewModel()?.takeIf { !it.isLoading } }
        ShadowLooper.idleMainLooper()
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The tests that follow expect the page to finish and the account to be gone after this
        // button, so it is the one that deletes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        return message
    }

}
