/*
 * Checks how SessionRepository handles tokens when it runs on the real session, user and
 * device-token clients against a local BackendServer. An Observer records every access-token
 * update and whether the session was invalidated. Before each test the server starts, the first
 * seeded account signs in and the recorded tokens are cleared, so the assertions see only what the
 * test itself causes. One test expects refreshing the signed-in user after expiry to report
 * exactly one new non-null token. The other expects a refresh after revocation to throw
 * UnauthorizedException, invalidate the session and sign out.
 */
package app.quanonex.church.repository

import android.content.Context
import app.quanonex.church.R
import app.quanonex.church.api.UnauthorizedException
import app.quanonex.church.api.devicetoken.DeviceTokenApiImpl
import app.quanonex.church.api.session.SessionApiImpl
import app.quanonex.church.api.user.UserApiImpl
import backend.BackendServer
import backend.Seed
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The session through the real repository and clients against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * The Robolectric application supplies the resources from which the base URL is read and the
     * clients are built.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val baseUrl = app.getString(R.string.backend_base_url)
    /**
     * JUnit creates a new instance of the class for each test, so each test gets its own server
     * object, which start and stop bracket.
     */
    private val server = BackendServer(port = 18080)
    private val email = Seed.ACCOUNTS[0].first
    /**
     * The repository keeps its state in a private preferences file used only by this test class.
     */
    private val sessionRepository = SessionRepository(
        SessionApiImpl(baseUrl, app.resources),
        UserApiImpl(baseUrl, app.resources),
        DeviceTokenApiImpl(baseUrl, app.resources),
        app.getSharedPreferences("session-test", Context.MODE_PRIVATE),
        "device",
    )
    /**
     * Holds every value passed to onAccessTokenUpdated, nulls included, in the order reported;
     * invalidated is never reset within a test.
     */
    private val tokens = mutableListOf<String?>()
    private var invalidated = false

    @Before fun start() {
        server.start()
        sessionRepository.addObserver(object : SessionRepository.Observer {
            override fun onAccessTokenUpdated(accessToken: String?) { tokens += accessToken }
            override fun onSessionInvalidated() { invalidated = true }
        })
        runBlocking { sessionRepository.signIn(email, Seed.PASSWORD) }
        // Clearing after sign-in drops the token that the sign-in itself reported, so a later size
        // of 1 counts only the refresh.
        tokens.clear()
    }

    @After fun stop() = server.stop()

    @Test
    fun anExpiredAccessTokenIsRefreshedOnce() {
        server.expireAccessTokens(email)
        runBlocking { sessionRepository.refreshSignedInUser() }
        assertNotNull(sessionRepository.signedInUser)
        // Exactly one entry means the expired token led to one refresh, not one per retried call.
        assertEquals(1, tokens.size)
        assertNotNull(tokens[0])
    }

    @Test
    fun aRevokedRefreshTokenSignsTheUserOut() {
        // A revoked session answers every access token with ACCESS_TOKEN_REVOKED, so the refresh
        // that an expired token leads to is called here directly.
        server.revokeTokens(email)
        try {
            runBlocking { sessionRepository.refreshAccessToken() }
            // If no exception is thrown, fail raises an AssertionError, which the catch below does
            // not take, so the test fails.
            fail("no error")
        } catch (e: UnauthorizedException) {
            // By the time the exception reaches the caller, the observer must already have been
            // told and the repository must be signed out.
            assertTrue(invalidated)
            assertFalse(sessionRepository.isSignedIn)
        }
    }
}
