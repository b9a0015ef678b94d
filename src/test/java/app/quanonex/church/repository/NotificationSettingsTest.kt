/*
 * Checks how the Application's notification settings repository sends changes to the server from
 * SignedInAsAdminTest. A quick run of changes becomes one PUT. A failed PUT restores the loaded
 * settings and tells observers. A change made while a PUT is held is kept and sent afterwards.
 * Each test loads the settings first, derives its changes from them, and times the sends with
 * sleeps and waitFor.
 */
package app.quanonex.church.repository

import app.quanonex.church.Application
import app.quanonex.church.SignedInAsAdminTest
import app.quanonex.church.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/** Notification settings through the Application's repository and clients against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest : SignedInAsAdminTest() {
    private val repository get() = app.notificationSettingsRepository

    @Test
    fun aBurstOfChangesIsSentOnceWithTheLastSettings() {
        val loaded = runBlocking { repository.loadNotificationSettings() }
        listOf(false, true, false).forEach {
            // The changes are made 200 ms apart, so the three span about 600 ms. The local value
            // changes at once, as the next assert shows.
            repository.updateNotificationSettings(loaded.copy(isLikesEnabled = it))
            Thread.sleep(200)
        }
        assertEquals(false, repository.notificationSettings?.isLikesEnabled)
        Thread.sleep(1600)
        // Only one PUT was sent, and the store holds the last value, false. The request log serves
        // as the failure message.
        assertEquals(server.requests.toString(), 1, server.requests.count { it == "PUT v1/notificationsettings" })
        val userId = app.sessionRepository.signedInUser!!._id
        assertEquals(false, server.withStore { notificationSettings[userId]!!.isLikesEnabled })
    }

    @Test
    fun aFailedUpdateRollsBackToTheLastSavedSettings() {
        val loaded = runBlocking { repository.loadNotificationSettings() }
        val failed = failuresToldToObservers()
        server.stop()
        // With the server stopped this PUT fails, so the repository falls back to the settings
        // loaded before.
        repository.updateNotificationSettings(loaded.copy(isLikesEnabled = !loaded.isLikesEnabled))
        Thread.sleep(1600)
        assertTrue(failed.get())
        assertEquals(loaded, repository.notificationSettings)
    }

    @Test
    fun aChangeWhileTheLastOneIsBeingSentKeepsTheNewSettingsAndSendsThem() {
        val loaded = runBlocking { repository.loadNotificationSettings() }
        val failed = failuresToldToObservers()
        // The backend holds the first request until the second change has been made.
        val release = CountDownLatch(1)
        // The thread waits inside withStore until release is counted down, and that is what keeps
        // the backend from finishing the first PUT.
        thread { server.withStore { release.await() } }
        repository.updateNotificationSettings(loaded.copy(isLikesEnabled = !loaded.isLikesEnabled))
        // Waits until the first PUT shows up in the request log, so the next change is made while
        // that PUT is held.
        waitFor { server.requests.takeIf { "PUT v1/notificationsettings" in it } }
        val changed = loaded.copy(
            isLikesEnabled = !loaded.isLikesEnabled,
            isGroupMemberAccessRequestsEnabled = !loaded.isGroupMemberAccessRequestsEnabled
        )
        repository.updateNotificationSettings(changed)
        Thread.sleep(300)
        release.countDown()
        val userId = app.sessionRepository.signedInUser!!._id
        // The store ends up with both flags flipped, so the second change was sent after the held
        // PUT finished.
        waitFor { server.withStore { notificationSettings[userId] }.takeIf { it == changed } }
        assertEquals(changed, repository.notificationSettings)
        assertFalse(failed.get())
    }

    /** Set once the repository tells its observers that an update failed. */
    private fun failuresToldToObservers() = AtomicBoolean().also { failed ->
        repository.addObserver(object : NotificationSettingsRepository.Observer {
            // Only this callback is overridden, so the Observer's other members must have default
            // bodies.
            override fun onUpdateNotificationSettingsFailed() = failed.set(true)
        })
    }
}
