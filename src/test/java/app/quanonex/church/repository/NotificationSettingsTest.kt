package app.quanonex.church.repository

import app.quanonex.church.Application
import app.quanonex.church.SignedInAsAdminTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Notification settings through the Application's repository and clients against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest : SignedInAsAdminTest() {
    private val repository get() = app.notificationSettingsRepository

    @Test
    fun aBurstOfChangesIsSentOnceWithTheLastSettings() {
        val loaded = runBlocking { repository.loadNotificationSettings() }
        listOf(false, true, false).forEach {
            repository.updateNotificationSettings(loaded.copy(isLikesEnabled = it))
            Thread.sleep(200)
        }
        assertEquals(false, repository.notificationSettings?.isLikesEnabled)
        Thread.sleep(1600)
        assertEquals(server.requests.toString(), 1, server.requests.count { it == "PUT v1/notificationsettings" })
        val userId = app.sessionRepository.signedInUser!!._id
        assertEquals(false, server.withStore { notificationSettings[userId]!!.isLikesEnabled })
    }

    @Test
    fun aFailedUpdateRollsBackToTheLastSavedSettings() {
        val loaded = runBlocking { repository.loadNotificationSettings() }
        var failed = false
        repository.addObserver(object : NotificationSettingsRepository.Observer {
            override fun onUpdateNotificationSettingsFailed() { failed = true }
        })
        server.stop()
        repository.updateNotificationSettings(loaded.copy(isLikesEnabled = !loaded.isLikesEnabled))
        Thread.sleep(1600)
        assertTrue(failed)
        assertEquals(loaded, repository.notificationSettings)
    }
}
