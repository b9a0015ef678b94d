package app.quanonex.church.api.notification

import androidx.annotation.Keep

import app.quanonex.church.notifications.UnreadNotification

import okhttp3.ResponseBody

/**
 * Api for the notifications of the signed-in user
 */
@Keep
interface NotificationsApi {

    /**
     * Retrieve a page of notifications.
     * @param from Return the notifications from this point on (the nextFrom of the previous page),
     *             or null for the first page.
     */
    suspend fun getNotifications(from: String?): NotificationsResponse

    /**
     * Retrieve every unread notification, in short form.
     */
    suspend fun getUnreadNotifications(): List<UnreadNotification>

    /**
     * Marks read what the body names. The response is returned as an untyped body.
     */
    suspend fun markAsRead(markAsReadBody: MarkAsReadBody): ResponseBody

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
