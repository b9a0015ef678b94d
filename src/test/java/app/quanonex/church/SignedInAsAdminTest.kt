package app.quanonex.church

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import backend.Seed
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A test against a fresh stand-in backend, with the first seeded account (an admin) signed in before each test. */
abstract class SignedInAsAdminTest {
    /**
     * JUnit makes a new instance per test, so each test gets a new server.
     */
    protected val server = BackendServer()
    protected val app = RuntimeEnvironment.getApplication() as Application

    @Before fun startAndSignIn() {
        server.start()
        // Signs in only after the server is up, blocking so the test starts signed in.
        runBlocking { app.sessionRepository.signIn(Seed.ACCOUNTS[0].first, Seed.PASSWORD) }
    }

    @After fun stopServer() = server.stop()
}

/** Runs the main looper until [condition] gives a value (ten seconds at the most) and returns that value. */
fun <T> waitFor(condition: () -> T?): T {
    // A ten-second deadline, from the first call.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        ShadowLooper.idleMainLooper()
        // The condition is tried before the deadline check, so a value found on the last pass
        // still wins.
        condition()?.let { return it }
        // Fails with IllegalStateException "timed out".
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(50)
    }
}

/** The view and all the views below it, in order. */
fun View.descendants(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).descendants() } else emptyList()

/** The texts of the text views shown below [root], in order. */
fun texts(root: View): List<String> = root.descendants().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

/** Waits until the app starts [activity] and returns the intent that started it. */
fun waitForStarted(activity: Class<*>): Intent = waitFor {
    // Drains the application's started intents. Intents before the wanted one are consumed and
    // lost to later checks.
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .firstOrNull { it.component?.className == activity.name }
}
