/*
 * Checks that the Application's event repository loads a group's events from a BackendServer
 * seeded with 25 events, page by page, and that a failed load does not stop a later one. JUnit
 * builds a new instance for each test, so the field initializers seed a fresh server before
 * start() signs in and loads groups.
 */
package app.quanonex.church.repository

import app.quanonex.church.Application
import app.quanonex.church.model.Event
import backend.BackendServer
import backend.Seed
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Paging of events through the Application's repository and clients against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class EventRepositoryTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication() as Application
    private val email = Seed.ACCOUNTS[1].first
    private val userId = server.withStore { accountByEmail(email)!!.id }
    private val groupId = server.seedGroup("Bible study", memberIds = listOf(userId))
    /**
     * Nine o'clock tomorrow, so every seeded event lies ahead when the test runs. Event i starts i
     * hours later, from 9:00 tomorrow up to 9:00 the day after for i = 24.
     */
    private val tomorrow = DateTime.now().plusDays(1).withTime(9, 0, 0, 0)
    /** Soonest first, an hour apart: more than the stand-in's page of 20. */
    private val eventIds = (0 until 25).map { i ->
        server.withStore {
            val start = tomorrow.plusHours(i)
            Event(newId(), groupId, "Event $i", start, start, start.plusMinutes(30), false, null, null, emptyList())
                .also { events[it._id] = it }._id
        }
    }

    @Before fun start() {
        server.start()
        runBlocking {
            app.sessionRepository.signIn(email, Seed.PASSWORD)
            app.groupRepository.loadGroupsIfAllowed()
        }
        // Runs the work that sign-in and the group load posted to the main looper before any test
        // reads the repository.
        ShadowLooper.idleMainLooper()
    }

    @After fun stop() = server.stop()

    private val repository get() = app.eventRepository
    /**
     * This is a getter, so it reads the groups loaded in start() rather than the state at
     * construction. first throws if the seeded group is missing.
     */
    private val group get() = app.groupRepository.getMyGroupsWithoutMyChurch().first { it._id == groupId }

    @Test
    fun eventsPageOnFromTheNextStart() {
        runBlocking { repository.loadEventsIfNeeded(group, refresh = false) { null } }
        assertEquals(eventIds.take(20), repository.getEventsInformation(groupId).events.map { it._id })
        runBlocking { repository.loadEventsIfNeeded(group, refresh = false) { null } }
        // The second call appends the other 5 events, so all 25 are present in seeded order.
        assertEquals(eventIds, repository.getEventsInformation(groupId).events.map { it._id })
        assertNull(repository.getEventsInformation(groupId).nextEventStart)
        // Without a next start every event is there, so no further page is asked for.
        runBlocking { repository.loadEventsIfNeeded(group, refresh = false) { null } }
        // Only two GETs were made, so the third call sent no request.
        assertEquals(2, server.requests.count { it == "GET v2/events" })
    }

    @Test
    fun aFailedLoadDoesNotBlockTheNextOne() {
        server.stop()
        // With the server stopped the load throws. runCatching keeps that failure as a value
        // instead of ending the test.
        val error = runCatching { runBlocking { repository.loadEventsIfNeeded(group, refresh = false) { null } } }
        assertTrue(error.isFailure)
        server.start()
        // A refresh after the failure brings the first 20 again, so nothing left over from the
        // failed call blocks it.
        runBlocking { repository.loadEventsIfNeeded(group, refresh = true) { null } }
        assertEquals(eventIds.take(20), repository.getEventsInformation(groupId).events.map { it._id })
    }
}
