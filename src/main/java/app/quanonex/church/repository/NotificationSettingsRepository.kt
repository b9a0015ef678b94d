/*
 * Keeps the user's notification settings in memory, loads them from the API, and sends local
 * changes back after a one-second debounce. When a send fails, it rolls back to the last copy the
 * server confirmed and notifies both observers and the event bus. It also stores two counters in
 * encrypted shared preferences: how often push permission was denied and how often the
 * ask-or-enable page was shown. The permission prompt flags are derived from these counters. As a
 * session observer, it forwards new access tokens to the API and drops both cached settings copies
 * when the user signs out, the account is deleted or the session is invalidated.
 */
package app.quanonex.church.repository

import android.content.SharedPreferences
import androidx.annotation.Keep
import androidx.core.content.edit
import app.quanonex.church.api.notificationsettings.NotificationSettingsApi
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.launchWithSupervisorScopeAndReturnJob
import app.quanonex.church.common.extension.eventbus.postEvent
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.NotificationSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

class NotificationSettingsRepository(
    private val notificationSettingsApi: NotificationSettingsApi,
    private val encryptedPreferences: SharedPreferences,
    private val session: Session
) : SessionRepository.Observer, NotificationSettingsRepositorySubject,
    CoroutineScope by MainScope() {

    interface Observer {
        fun onUpdateNotificationSettingsFailed() = Unit
    }

    @Keep
    companion object {
        private const val NUMBER_OF_PUSH_PERMISSION_DENIALS =
            "number_of_push_permission_denials"
        private const val NUMBER_OF_ASK_OR_ENABLE_PUSH_DISPLAYS_FROM_MAIN =
            "number_of_ask_or_enable_push_displays_from_main"
    }

    var notificationSettings: NotificationSettings? = null
        private set
    /**
     * Last copy confirmed by the server, either loaded or returned by an update; it is restored
     * into notificationSettings when an update fails.
     */
    private var previousNotificationSettings: NotificationSettings? = null
    private var updateNotificationSettingsJob: Job? = null
    // Lets one update at a time cancel the pending job and start the next.
    private val updateNotificationSettingsJobMutex = Mutex()
    /**
     * An immutable set that is reassigned on every change, so the failure loop iterates over a
     * snapshot even if an observer adds or removes itself meanwhile.
     */
    private var observers: Set<Observer> = setOf()
    /**
     * Both counters are read once at construction and start at 0 when the key is absent.
     */
    private var numberOfPushPermissionDenials = readPreference<Int>(NUMBER_OF_PUSH_PERMISSION_DENIALS) ?: 0
    private var numberOfAskOrEnablePushDisplays = readPreference<Int>(NUMBER_OF_ASK_OR_ENABLE_PUSH_DISPLAYS_FROM_MAIN) ?: 0

    /**
     * Becomes false after the first call to userHasDeniedPushPermissions and stays false, since
     * the counter only grows.
     */
    val canAskForPushPermission: Boolean get() = numberOfPushPermissionDenials == 0
    /**
     * True while the page has been shown zero or one times; after two calls to
     * askOrEnablePushPermissionPageIsDisplayed the count is 2, so this returns false.
     */
    val canAskOrEnablePushPermission: Boolean get() = numberOfAskOrEnablePushDisplays in listOf(0, 1)

    /**
     * The new value is visible in notificationSettings at once. If three calls arrive within one
     * second, only the last value is sent.
     */
    fun updateNotificationSettings(notificationSettings: NotificationSettings) {
        launchWithSupervisorScope(Dispatchers.IO) {
            this@NotificationSettingsRepository.notificationSettings = notificationSettings
            // Replaces any pending update so that only the latest settings are sent after a short delay
            updateNotificationSettingsJobMutex.lock()
            // Waiting for the old job to finish means a cancelled send cannot still be running
            // after its replacement is stored.
            updateNotificationSettingsJob?.cancelAndJoin()
            updateNotificationSettingsJob = launchWithSupervisorScopeAndReturnJob(Dispatchers.IO) {
                delay(1000)
                updateNotificationSettings()
            }
            updateNotificationSettingsJobMutex.unlock()
        }
    }

    override fun addObserver(observer: Observer) {
        if (observers.contains(observer)) return
        observers = observers + observer
    }

    override fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    /**
     * Stores the fetched settings as both the current and the confirmed copy, then returns them;
     * any failure from the API or the session propagates to the caller.
     */
    suspend fun loadNotificationSettings() = session.withAccessToken {
        val notificationSettings = notificationSettingsApi.getNotificationSettings()
        this.notificationSettings = notificationSettings
        previousNotificationSettings = notificationSettings
        notificationSettings
    }

    fun askOrEnablePushPermissionPageIsDisplayed() {
        setNumberOfAskOrEnablePushDisplays(
            numberOfAskOrEnablePushDisplays + 1
        )
    }
    fun userHasDeniedPushPermissions() {
        setNumberOfPushPermissionDenials(numberOfPushPermissionDenials + 1)
    }

    override fun onAccessTokenUpdated(accessToken: String?) {
        notificationSettingsApi.setAccessToken(accessToken)
    }

    override fun onAccountDeleted() {
        clearNotificationSettings()
    }

    override fun onSessionInvalidated() {
        clearNotificationSettings()
    }

    override fun onSignedOut() {
        clearNotificationSettings()
    }

    private suspend fun updateNotificationSettings() {
        // Nothing is sent if the settings were cleared during the delay, for example by signing
        // out.
        val notificationSettings = notificationSettings ?: return

        try {
            session.withAccessToken {
                // The server's response replaces the local copy, so any adjustments the server
                // makes become the current settings.
                this.notificationSettings = notificationSettingsApi.updateNotificationSettings(
                    notificationSettings
                )
                previousNotificationSettings = this.notificationSettings
            }
        } catch (e: CancellationException) {
            // A newer change replaced this update: its settings stay and are sent by the new job.
            throw e
        } catch (e: Exception) {
            // Rolls back to the confirmed copy, which is null if settings were never loaded or
            // updated successfully.
            this.notificationSettings = previousNotificationSettings
            for (observer in observers) observer.onUpdateNotificationSettingsFailed()
            postEvent(
                DonkeyError(
                    e,
                    ErrorMessageType.UPDATE_NOTIFICATION_SETTINGS_FAILED
                )
            )
        }
    }

    /**
     * Returns null when the key is missing, when the stored value has another type, or when JSON
     * for any other type fails to parse.
     */
    private inline fun <reified T : Any> readPreference(key: String): T? {
        if (!encryptedPreferences.contains(key)) return null
        return try {
            when (T::class) {
                // The default arguments are never returned here, because the key's presence was
                // checked above.
                Boolean::class -> encryptedPreferences.getBoolean(key, false) as T?
                Int::class -> encryptedPreferences.getInt(key, 0) as T?
                Long::class -> encryptedPreferences.getLong(key, 0L) as T?
                Float::class -> encryptedPreferences.getFloat(key, 0.0f) as T?
                String::class -> encryptedPreferences.getString(key, null) as T?
                else -> {
                    val json = encryptedPreferences.getString(key, null) ?: return null
                    try {
                        moshi.adapter(T::class.java).fromJson(json)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
        } catch (e: ClassCastException) {
            null
        }
    }

    /**
     * Only the settings are cleared; both permission counters survive sign-out.
     */
    private fun clearNotificationSettings() {
        notificationSettings = null
        previousNotificationSettings = null
    }

    /**
     * The in-memory counter changes at once, while the edit block writes the value to preferences
     * asynchronously.
     */
    private fun setNumberOfAskOrEnablePushDisplays(value: Int) {
        numberOfAskOrEnablePushDisplays = value
        encryptedPreferences.edit {
            putInt(
                NUMBER_OF_ASK_OR_ENABLE_PUSH_DISPLAYS_FROM_MAIN, value
            )
        }
    }

    private fun setNumberOfPushPermissionDenials(value: Int) {
        numberOfPushPermissionDenials = value
        encryptedPreferences.edit { putInt(NUMBER_OF_PUSH_PERMISSION_DENIALS, value) }
    }
}
