/*
 * Drives sign-up, a forgotten password, a reset link and a restored confirm page through the real
 * activities, with a BackendServer per test and the notification permission granted. next waits
 * for an activity's next started intent, checks its class and builds that activity. type sets a
 * TextField's text and idles, and click waits until the view is enabled before clicking. Codes are
 * read from lastCodeSentTo. After a resend the tests wait until the code has changed, so the code
 * they use is the resent one. Results are checked in the server store through withStore and in
 * app.sessionRepository.
 */
package app.quanonex.church.signin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.api.session.SessionApiImpl
import app.quanonex.church.common.ui.TextField
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.MimeType
import app.quanonex.church.signin.choosepassword.ChoosePasswordViewImpl
import app.quanonex.church.signin.confirmaccount.ConfirmAccountViewImpl
import app.quanonex.church.signin.createprofile.CreateProfileViewImpl
import app.quanonex.church.signin.enteremail.EnterEmailViewImpl
import app.quanonex.church.signin.enterpassword.EnterPasswordViewImpl
import app.quanonex.church.signin.forgotpasswordemail.ForgotPasswordEmailViewImpl
import app.quanonex.church.welcome.WelcomeViewImpl
import backend.BackendServer
import backend.Seed
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Sign-up and password reset from Welcome through the real screens against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SignUpAndResetTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    private val server = BackendServer(port = 18080)

    @Before fun start() {
        server.start()
        // So that the flows end on the main page rather than on the push permission page.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After fun stop() = server.stop()

    @Test
    fun signUpConfirmTheAccountAndCreateTheProfileToMain() {
        // An address that is not seeded, so the e-mail page leads to choosing a password rather
        // than entering one.
        val email = "new.member@example.org"
        val welcome = Robolectric.buildActivity(WelcomeViewImpl::class.java).setup().get()
        welcome.findViewById<View>(R.id.welcome_start_button).performClick()

        val enterEmail = next(welcome, EnterEmailViewImpl::class.java)
        type(enterEmail, R.id.email_address_text_field, email)
        click(enterEmail, R.id.continue_button)

        val choosePassword = next(enterEmail, ChoosePasswordViewImpl::class.java)
        type(choosePassword, R.id.password_text_field, "Newcomer123")
        type(choosePassword, R.id.repeat_password_text_field, "Newcomer123")
        click(choosePassword, R.id.continue_button)

        val confirmAccount = next(choosePassword, ConfirmAccountViewImpl::class.java)
        // The code sent on sign-up; comparing against it below shows when the resend has produced
        // a new code.
        val firstCode = server.lastCodeSentTo(email)!!
        click(confirmAccount, R.id.confirm_account_resend_code_button)
        // If the server sent the same code again, this wait would time out after 10 seconds.
        waitFor { server.lastCodeSentTo(email) != firstCode }
        // The code arrives by e-mail; its link confirms the address.
        runBlocking {
            // Confirms the address through the API with the latest code, as the e-mail link would;
            // the confirm page then goes on to profile creation.
            SessionApiImpl(app.getString(R.string.backend_base_url), app.resources)
                .confirmEmailAddress(email, server.lastCodeSentTo(email)!!)
        }

        val createProfile = next(confirmAccount, CreateProfileViewImpl::class.java)
        // Typing only after the progress bar has gone makes sure the page has finished loading
        // before its fields are filled in.
        waitFor { !createProfile.findViewById<View>(R.id.createProfileProgressBar).isShown }
        type(createProfile, R.id.editProfileFirstNameTextField, "Nina")
        type(createProfile, R.id.editProfileLastNameTextField, "Newman")
        // The picture as the choose-media and crop pages hand it back.
        val picture = File(app.cacheDir, "picture.png").apply {
            // Writes a 64 by 64 PNG at full quality into the cache directory, so the URI below
            // points to a real file.
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val uri = Uri.fromFile(picture)
        // Calls the activity's callback directly with the file's URI as both the chosen and the
        // cropped picture.
        createProfile.onPictureSelectedAndCropped(LocalImage("Camera", "picture.png", MimeType.PNG, uri, 0L), uri)
        click(createProfile, R.id.createProfileFinishButton)

        next(createProfile, MainViewImpl::class.java)
        assertEquals("Nina", app.sessionRepository.signedInUser?.firstName)
        // withStore runs the block against the server's store; an image on the account shows that
        // the picture was uploaded.
        assertTrue(server.withStore { accountByEmail(email)!!.image != null })
    }

    @Test
    fun forgotPasswordSetsANewPasswordThatSignsIn() {
        // A seeded address, so the e-mail page leads to the password page, where the reset link
        // lives.
        val email = Seed.ACCOUNTS[1].first
        val welcome = Robolectric.buildActivity(WelcomeViewImpl::class.java).setup().get()
        welcome.findViewById<View>(R.id.welcome_start_button).performClick()
        val enterEmail = next(welcome, EnterEmailViewImpl::class.java)
        type(enterEmail, R.id.email_address_text_field, email)
        click(enterEmail, R.id.continue_button)

        val enterPassword = next(enterEmail, EnterPasswordViewImpl::class.java)
        val forgotPassword = enterPassword.findViewById<TextView>(R.id.forgot_password_text_view)
        (forgotPassword.text as Spanned).getSpans(0, forgotPassword.text.length, ClickableSpan::class.java).single().onClick(forgotPassword)

        val forgotPasswordEmail = next(enterPassword, ForgotPasswordEmailViewImpl::class.java)
        val firstCode = server.lastCodeSentTo(email)!!
        // Tapping this asks for the e-mail again, so the code changes before the flow goes on.
        click(forgotPasswordEmail, R.id.forgot_password_email_nothing_received_text_view)
        waitFor { server.lastCodeSentTo(email) != firstCode }
        click(forgotPasswordEmail, R.id.forgot_password_email_code_received_text_view)

        val choosePassword = next(forgotPasswordEmail, ChoosePasswordViewImpl::class.java)
        // In the reset flow the choose-password page also has a field for the confirmation code.
        type(choosePassword, R.id.confirmation_code_text_field, server.lastCodeSentTo(email)!!)
        type(choosePassword, R.id.password_text_field, "Renewed123")
        type(choosePassword, R.id.repeat_password_text_field, "Renewed123")
        click(choosePassword, R.id.continue_button)

        next(choosePassword, MainViewImpl::class.java)
        assertTrue(app.sessionRepository.isSignedIn)
        // Signing out and in again with the new password shows that the server stored it.
        app.sessionRepository.signOut()
        runBlocking { app.sessionRepository.signIn(email, "Renewed123") }
        assertTrue(app.sessionRepository.isSignedIn)
    }

    @Test
    fun theResetLinkOpensTheNewPasswordPageWithItsCode() {
        val email = Seed.ACCOUNTS[2].first
        // Asks for the reset e-mail through the repository, with no screens, so that the server
        // holds a code to put into the link.
        runBlocking { app.sessionRepository.sendForgotPasswordEmail(email) }
        // The page reads the code and the address from the link's query parameters, as the
        // assertions on the e-mail address and sign-in show.
        val link = Uri.parse("https://example.org/reset-password").buildUpon()
            .appendQueryParameter("confirmationCode", server.lastCodeSentTo(email))
            .appendQueryParameter("email", email)
            .build()
        val choosePassword = Robolectric.buildActivity(
            ChoosePasswordViewImpl::class.java, Intent(Intent.ACTION_VIEW, link, app, ChoosePasswordViewImpl::class.java)
        ).setup().get()
        type(choosePassword, R.id.password_text_field, "Linked1234")
        type(choosePassword, R.id.repeat_password_text_field, "Linked1234")
        click(choosePassword, R.id.continue_button)

        next(choosePassword, MainViewImpl::class.java)
        assertEquals(email, app.sessionRepository.getEmailAddress())
        assertTrue(app.sessionRepository.isSignedIn)
    }

    @Test
    fun theConfirmPageRestoredWithoutAnAddressGoesBackToTheEmailPage() {
        // Opened without an address, the page sends the user to the e-mail page and saves no address.
        val page = Robolectric.buildActivity(ConfirmAccountViewImpl::class.java).setup()
        next(page.get(), EnterEmailViewImpl::class.java)
        // The state saved by the first page is used to recreate it; the recreated page still has
        // no address and must start the e-mail page again.
        val state = Bundle().also { page.saveInstanceState(it) }

        next(Robolectric.buildActivity(ConfirmAccountViewImpl::class.java).setup(state).get(), EnterEmailViewImpl::class.java)
    }

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextField>(id).text = text
        ShadowLooper.idleMainLooper()
    }

    private fun click(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id)
        // Buttons can stay disabled until input is checked; the click waits up to 10 seconds for
        // them to be enabled.
        waitFor { view.isEnabled }
        view.performClick()
    }

    /** Waits for [activity] to start the next screen, checks which one and builds it from the intent as given. */
    private fun <T : Activity> next(activity: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // nextStartedActivity removes what it returns, so the first non-null intent is kept in
        // intent at once.
        waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Idles before every check, so work posted by the last action has run before the condition is
     * first read; it times out after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }
}
