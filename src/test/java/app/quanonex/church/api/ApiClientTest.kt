/*
 * Exercises the session, event and file API clients over HTTP against a BackendServer that is
 * started before each test and stopped after it. The clients use the backend URL from the app's
 * resources. signIn gets an access token for the first seeded account, and each test hands that
 * token to the event client. unauthorizedType runs a call and returns the error type of the
 * UnauthorizedException that the call must throw. The tests check three things: HTTP failures
 * become typed exceptions, the token is sent until it is cleared, and an event with a PDF uploads
 * with rising progress and downloads back unchanged.
 */
package app.quanonex.church.api

import app.quanonex.church.R
import app.quanonex.church.api.event.EventApiImpl
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.api.session.SessionApiImpl
import app.quanonex.church.model.Event
import backend.BackendServer
import backend.Seed
import com.bumptech.glide.Glide
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The real clients against the stand-in backend on this machine, at the URL the app is set to. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private val baseUrl = app.getString(R.string.backend_base_url)
    /**
     * The clients take their URL from backend_base_url, so the server has to listen on the port
     * that URL points to.
     */
    private val server = BackendServer(port = 18080)
    private val sessionApi = SessionApiImpl(baseUrl, app.resources)
    private val eventApi = EventApiImpl(baseUrl, app.resources)
    private val email = Seed.ACCOUNTS[0].first

    @Before fun start() = server.start()
    @After fun stop() = server.stop()

    private fun signIn() = runBlocking { sessionApi.signIn(email, Seed.PASSWORD).accessToken!! }

    /**
     * fail throws an AssertionError, which the catch does not take, so a call that succeeds fails
     * the test; the null after it only satisfies the return type.
     */
    private fun unauthorizedType(block: suspend () -> Unit): DonkeyApiErrorTypes? = try {
        runBlocking { block() }
        fail("no error"); null
    } catch (e: UnauthorizedException) {
        e.type
    }

    @Test
    fun httpErrorsBecomeTypedExceptions() {
        val from = DateTime.now().toString()
        assertEquals(DonkeyApiErrorTypes.AUTHORIZATION_HEADER_REQUIRED, unauthorizedType { eventApi.getEvents(null, from) })
        eventApi.setAccessToken(signIn())
        // Expiring the account's tokens on the server turns the token just set into an expired
        // one, so the same call now fails with a different type.
        server.expireAccessTokens(email)
        assertEquals(DonkeyApiErrorTypes.ACCESS_TOKEN_EXPIRED, unauthorizedType { eventApi.getEvents(null, from) })
        try {
            runBlocking { sessionApi.signIn(email, "wrong") }
            fail("signed in with a wrong password")
        } catch (e: DonkeyApiException) {
            // A wrong password surfaces as a DonkeyApiException whose HTTP status is 401.
            assertEquals(401, e.code())
        }
    }

    @Test
    fun theAccessTokenIsSentUntilItIsCleared() {
        eventApi.setAccessToken(signIn())
        // The from time is one day back, and the list in that range has to include an event titled
        // Sunday service.
        val events = runBlocking { eventApi.getEvents(null, DateTime.now().minusDays(1).toString()) }.events
        assertTrue(events.any { it.title == "Sunday service" })
        eventApi.setAccessToken(null)
        assertEquals(DonkeyApiErrorTypes.AUTHORIZATION_HEADER_REQUIRED, unauthorizedType { eventApi.getEvents(null, DateTime.now().toString()) })
    }

    @Test
    fun anEventIsUploadedWithItsPdfAndProgress() {
        eventApi.setAccessToken(signIn())
        // The 200,000 bytes cycle through the values 0 to 250, so a download that was truncated or
        // reordered would fail the byte comparison at the end.
        val pdf = File(app.cacheDir, "agenda.pdf").apply { writeBytes(ByteArray(200_000) { (it % 251).toByte() }) }
        val thumbnail = File(app.cacheDir, "agenda.png").apply { writeBytes(ByteArray(1_000)) }
        val start = DateTime.now().plusDays(5).withTime(19, 30, 0, 0)
        // The event starts five days ahead at 19:30 and ends two hours later, in the server's home
        // group.
        val event = Event("", server.withStore { homeGroup.id }, "Choir practice", start, start, start.plusHours(2), false, null, "Hall", emptyList())
        val progress = mutableListOf<Int>()

        val created = runBlocking { eventApi.createEvent(event, listOf(LocalPdfFile(pdf, thumbnail)), progress::add) }

        assertEquals("Choir practice", created.title)
        // The last progress value must be 100, and the list must already be in ascending order, so
        // progress never went backwards.
        assertEquals(listOf(100), progress.takeLast(1))
        assertEquals(progress.sorted(), progress)
        val fileApi = FileApiImpl(Glide.get(app), Glide.with(app), app.resources)
        // The created event's single PDF is fetched by its key through a Glide-based file client,
        // and its bytes must equal the file written above.
        val bytes = runBlocking { fileApi.downloadFile(created.pdfs.single().key) { _, _ -> }.bytes() }
        assertArrayEquals(pdf.readBytes(), bytes)
    }
}
