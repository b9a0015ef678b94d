package app.quanonex.church.api.notificationsettings

import androidx.annotation.Keep

import app.quanonex.church.model.NotificationSettings

/**
 * Api for the notification settings of the signed-in user
 */
@Keep
interface NotificationSettingsApi {

    /**
     * Returns the signed-in user's settings.
     */
    suspend fun getNotificationSettings(): NotificationSettings

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)

    /**
     * Sends the whole settings object, not a partial one, and returns the settings as the server
     * answers them.
     */
    suspend fun updateNotificationSettings(notificationSettings: NotificationSettings): NotificationSettings
}
