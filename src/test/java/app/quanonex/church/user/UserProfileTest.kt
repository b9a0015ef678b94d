/*
 * Covers the signed-in user's own profile page, opened from the Calendar tab: editing it and
 * deleting the account. The server is started when each test instance is created and stopped
 * afterwards. openProfile signs in, selects the Calendar tab, clicks the profile button and builds
 * UserProfileActivity. The local next only checks and returns the started intent, and the caller
 * builds the activity from it. The edit page is opened for a result, and its result intent is
 * handed back to the profile by hand. The test then checks the server store and the name shown.
 */
package app.quanonex.church.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.common.ui.TextField
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.MimeType
import app.quanonex.church.myaccount.deleteaccount.DeleteAccountViewImpl
import app.quanonex.church.user.editprofile.EditProfileViewImpl
import app.quanonex.church.user.profile.UserProfileActivity
import app.quanonex.church.waitFor
import app.quanonex.church.welcome.WelcomeViewImpl
import backend.BackendServer
import backend.Seed
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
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
import org.robolectric.shadows.ShadowLooper

/** The own profile page, opened from the Calendar tab: editing the profile and deleting the account. */
@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    private val server = BackendServer().also { it.start() }
    private val app = RuntimeEnvironment.getApplication() as Application

    @After fun stop() = server.stop()

    @Test
    fun theEditedProfileIsSavedAndShown() {
        val email = Seed.ACCOUNTS[1].first
        val profile = openProfile(email)
        shadowOf(profile).clickMenuItem(R.id.user_profile_edit)
        // Holds the intent the edit page was started with; the same intent is used again to
        // deliver the result.
        val started = shadowOf(profile).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditProfileViewImpl::class.java, started.intent).setup().get()
        val save = edit.findViewById<View>(R.id.edit_profile_save_button)

        type(edit, R.id.edit_profile_first_name_text_field, "Johannes")
        type(edit, R.id.edit_profile_about_text_field, "Sings bass in the choir.")
        type(edit, R.id.edit_profile_function_text_field, "Deacon")
        // An address only partly filled in cannot be saved.
        type(edit, R.id.edit_profile_city_text_field, "Utrecht")
        assertFalse(save.isEnabled)
        assertTrue(edit.findViewById<View>(R.id.edit_profile_address_error_text_view).isShown)
        type(edit, R.id.edit_profile_street_name_text_field, "Kerkstraat 1")
        type(edit, R.id.edit_profile_zip_code_text_field, "3511 AA")
        // The picture as the choose-media and crop pages hand it back.
        val picture = File(app.cacheDir, "profile.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Calls the edit page's callback directly with the file's URI as both the chosen and the
        // cropped picture.
        edit.onPictureSelectedAndCropped(LocalImage("Camera", "profile.png", MimeType.PNG, Uri.fromFile(picture), 0L), Uri.fromFile(picture))
        ShadowLooper.idleMainLooper()
        // Saving is checked only once street, zip code and picture are all set.
        assertTrue(save.isEnabled)
        save.performClick()
        waitFor { edit.isFinishing.takeIf { it } }
        // Passes the edit page's result back with RESULT_OK, as the framework would when the edit
        // page finishes.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)

        // The stored image may arrive after the text fields, so the test waits for it before
        // reading the account.
        waitFor { server.withStore { accountByEmail(email)!!.image } }
        server.withStore {
            val account = accountByEmail(email)!!
            assertEquals("Johannes", account.firstName)
            // The single function typed in is stored as a one-element list.
            assertEquals(listOf("Deacon"), account.functions)
            // Formats the stored address; a missing part would show as "null" and make the
            // comparison fail.
            assertEquals("Kerkstraat 1, 3511 AA Utrecht", account.address.let { "${it?.streetName}, ${it?.zipCode} ${it?.city}" })
        }
        // The name shown joins the new first name with the unchanged last name once the profile
        // has reloaded.
        waitFor { profile.findViewById<TextView>(R.id.user_profile_name_text_view).text.toString().takeIf { it == "Johannes Jansen" } }
    }

    @Test
    fun theOwnAccountIsDeletedAndWelcomeFollows() {
        val email = Seed.ACCOUNTS[2].first
        val profile = openProfile(email)
        shadowOf(profile).clickMenuItem(R.id.user_profile_delete_account)
        // next returns the started intent, from which the delete page is built here.
        val deleteAccount = Robolectric.buildActivity(DeleteAccountViewImpl::class.java, next(profile, DeleteAccountViewImpl::class.java)).setup().get()
        deleteAccount.findViewById<View>(R.id.delete_account_delete_button).performClick()
        next(deleteAccount, WelcomeViewImpl::class.java)
        assertFalse(app.sessionRepository.isSignedIn)
        assertNull(server.withStore { accountByEmail(email) })
    }

    /** Signs in, selects the Calendar tab and taps its profile button. */
    private fun openProfile(email: String): UserProfileActivity {
        runBlocking { app.sessionRepository.signIn(email, Seed.PASSWORD) }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.church_calendar
        // The safe call and isShown cover the time before the Calendar tab has shown its profile
        // button.
        waitFor { main.findViewById<View>(R.id.calendar_user_profile_button)?.takeIf { it.isShown } }.performClick()
        return Robolectric.buildActivity(UserProfileActivity::class.java, next(main, UserProfileActivity::class.java)).setup().get()
    }

    private fun next(activity: Activity, type: Class<out Activity>): Intent {
        // nextStartedActivity removes the intent it returns, so each intent is checked once and
        // handed back.
        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(type.name, intent.component?.className)
        return intent
    }

    private fun type(activity: Activity, id: Int, text: String) {
        // Sets the text through TextField's text property, then idles so its listeners have run.
        activity.findViewById<TextField>(id).text = text
        ShadowLooper.idleMainLooper()
    }
}
