/*
 * Drives sign-in through the real activities, starting at WelcomeViewImpl and each time building
 * the activity whose intent the previous screen started. A BackendServer runs for each test.
 * enterPassword walks from Welcome through the e-mail page to the password page. next and
 * waitForIntent take the next started intent from an activity's shadow and build it. toMain
 * follows intents until MainViewImpl. type and click idle the main looper after acting, and the
 * local waitFor polls until a condition holds. The tests cover a successful sign-in, a wrong or
 * blank password, and two-step verification with a wrong code, a resend and the right code.
 */
package app.quanonex.church.signin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionActivity
import app.quanonex.church.signin.enteremail.EnterEmailViewImpl
import app.quanonex.church.signin.enterpassword.EnterPasswordViewImpl
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationViewImpl
import app.quanonex.church.welcome.WelcomeViewImpl
import app.quanonex.church.descendants
import app.quanonex.church.texts
import backend.BackendServer
import backend.Seed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Sign-in from Welcome through the real screens and controllers against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    private val server = BackendServer(port = 18080)
    /**
     * The second seeded account; the first name checked after sign-in belongs to it.
     */
    private val email = Seed.ACCOUNTS[1].first

    @Before fun start() = server.start()

    @After fun stop() = server.stop()

    @Test
    fun aKnownAddressSignsInToMain() {
        val main = signIn(enterPassword(email), Seed.PASSWORD)
        assertTrue(app.sessionRepository.isSignedIn)
        assertEquals("Jan", app.sessionRepository.signedInUser?.firstName)
        assertFalse(main.isFinishing)
    }

    @Test
    fun aWrongPasswordShowsItsMessageAndAnEmptyFieldCannotContinue() {
        val password = enterPassword(email)
        assertFalse(password.findViewById<View>(R.id.continue_button).isEnabled)
        // Three spaces leave the button disabled, so input made only of blanks counts as empty.
        type(password, R.id.password_text_field, "   ")
        assertFalse(password.findViewById<View>(R.id.continue_button).isEnabled)
        type(password, R.id.password_text_field, "Wrong123")
        click(password, R.id.continue_button)
        val message = app.getString(R.string.error_username_or_password_invalid)
        waitFor { message in texts(password.window.decorView) }
        // A null here means the page stayed where it was after the rejected password.
        assertNull(shadowOf(password).nextStartedActivity)
        assertFalse(app.sessionRepository.isSignedIn)
    }

    @Test
    fun twoStepVerificationRejectsAWrongCodeSendsAgainAndConfirmsWithTheSentCode() {
        // Seeding an account with an MFA phone number makes sign-in stop at the code confirmation
        // page, as the next call below asserts.
        server.seedUser("two@church.example", Seed.PASSWORD, "Two", "Steps", mfaPhoneNumber = "+31612345678")
        val confirm = next(enterPassword("two@church.example").also {
            type(it, R.id.password_text_field, Seed.PASSWORD)
            click(it, R.id.continue_button)
        }, ConfirmTwoStepsVerificationViewImpl::class.java)
        assertFalse(app.sessionRepository.isSignedIn)
        assertTrue(texts(confirm.window.decorView).any { "+31612345678" in it })
        // The !! fails the test at once if the server has sent no code to the address.
        val firstCode = server.lastCodeSentTo("two@church.example")!!
        // Picks a six-digit code that differs from the sent one: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(confirm, R.id.confirm_two_steps_verification_code_text_field, if (firstCode == "000000") "111111" else "000000")
        click(confirm, R.id.confirm_two_steps_verification_confirm_button)
        waitFor { app.getString(R.string.invalid_confirmation_code_error) in texts(confirm.window.decorView) }
        click(confirm, R.id.confirm_two_steps_verification_send_again_text_view)
        val sentAgain = app.getString(R.string.multi_factor_authentication_confirmation_code_has_been_sent_again_information_message)
        waitFor { sentAgain in texts(confirm.window.decorView) }
        assertFalse(app.sessionRepository.isSignedIn)
        // The code is read again after the resend, so the confirmation uses the newest code.
        type(confirm, R.id.confirm_two_steps_verification_code_text_field, server.lastCodeSentTo("two@church.example")!!)
        click(confirm, R.id.confirm_two_steps_verification_confirm_button)
        toMain(confirm)
        assertTrue(app.sessionRepository.isSignedIn)
    }

    /** Welcome -> start -> enter e-mail (a known address) -> the enter-password page. */
    private fun enterPassword(emailAddress: String): Activity {
        val welcome = Robolectric.buildActivity(WelcomeViewImpl::class.java).setup().get()
        click(welcome, R.id.welcome_start_button)
        val enterEmail = next(welcome, EnterEmailViewImpl::class.java)
        assertFalse(enterEmail.findViewById<View>(R.id.continue_button).isEnabled)
        type(enterEmail, R.id.email_address_text_field, emailAddress)
        click(enterEmail, R.id.continue_button)
        return next(enterEmail, EnterPasswordViewImpl::class.java)
    }

    private fun signIn(password: Activity, text: String): Activity {
        type(password, R.id.password_text_field, text)
        click(password, R.id.continue_button)
        return toMain(password)
    }

    /** Follows the screens started after signing in, through the push-permission page if it shows, to main. */
    private fun toMain(from: Activity): Activity {
        var activity = from
        // Each pass takes the next intent from the current activity, so once the push-permission
        // page is backed out of it must itself start main for the loop to end.
        while (activity !is MainViewImpl) {
            val intent = waitForIntent(activity)
            val type = Class.forName(intent.component!!.className)
            // The class name serves as the failure message, showing which unexpected screen was
            // started.
            assertTrue("$type", type == MainViewImpl::class.java || type == AskOrEnablePushPermissionActivity::class.java)
            activity = build(intent)
            // Backing out dismisses the permission page without granting anything; the next pass
            // then waits for the intent it starts.
            if (activity is AskOrEnablePushPermissionActivity) activity.onBackPressedDispatcher.onBackPressed()
        }
        return activity
    }

    private fun next(from: Activity, type: Class<out Activity>): Activity {
        val intent = waitForIntent(from)
        assertEquals(type.name, intent.component!!.className)
        return build(intent)
    }

    private fun waitForIntent(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null value must be
        // kept here, because the condition only gives back a Boolean.
        waitFor { shadowOf(from).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun build(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            .also { ShadowLooper.idleMainLooper() }

    private fun type(activity: Activity, id: Int, text: String) {
        (activity.findViewById<ViewGroup>(id).descendants().first { it is EditText } as EditText).setText(text)
        ShadowLooper.idleMainLooper()
    }

    private fun click(activity: Activity, id: Int) {
        // performClick returns false when no click listener is set, so this also checks that the
        // view reacts.
        assertTrue(activity.findViewById<View>(id).performClick())
        ShadowLooper.idleMainLooper()
    }

    /**
     * Polls for up to 10 seconds, checking before each idle, and between tries idles the main
     * looper and sleeps 50 ms so background calls to the server can finish.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }
}
