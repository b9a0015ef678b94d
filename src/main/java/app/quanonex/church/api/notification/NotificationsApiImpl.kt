/*
 * Serves NotificationsApi through a Retrofit interface on v1/notifications: paged fetches, the
 * list of unread notifications and marking notifications read. Every call passes through
 * withExceptionHandler from BackendClient. The token given to setAccessToken goes to the
 * interceptor that BackendClient was built with.
 */
package app.quanonex.church.api.notification

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.notifications.UnreadNotification

import okhttp3.ResponseBody

/**
 * Retrofit implementation for [NotificationsApi]
 */
@Keep
class NotificationsApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), NotificationsApi {

    private val api: Api = retrofit.create(Api::class.java)

    /**
     * Retrofit leaves out a query parameter whose value is null, so the first page is requested as
     * plain v1/notifications with no from.
     */
    override suspend fun getNotifications(from: String?) = withExceptionHandler {
        api.getNotifications(from)
    }

    override suspend fun getUnreadNotifications() = withExceptionHandler {
        api.getUnreadNotifications()
    }

    /**
     * The reply is kept as a raw ResponseBody; nothing in it is parsed here.
     */
    override suspend fun markAsRead(markAsReadBody: MarkAsReadBody) = withExceptionHandler {
        api.markAsRead(markAsReadBody)
    }

    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * Retrofit API
     */
    interface Api {

        /**
         * A missing from asks for the first page.
         */
        @GET("v1/notifications")
        suspend fun getNotifications(@Query("from") from: String?): NotificationsResponse

        @GET("v1/notifications/unread")
        suspend fun getUnreadNotifications(): List<UnreadNotification>

        /**
         * The server may answer 204; the client's NoContentInterceptor turns that into an empty
         * body.
         */
        @POST("v1/notifications/read")
        suspend fun markAsRead(@Body markAsReadBody: MarkAsReadBody): ResponseBody
    }
}
