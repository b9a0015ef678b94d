/*
 * Reads and replaces the user's notification settings through the backend, with GET and PUT on
 * v1/notificationsettings, each call wrapped in withExceptionHandler. The interceptor that
 * receives the access token is the same instance passed to the base client.
 */
package app.quanonex.church.api.notificationsettings

import android.content.res.Resources
import androidx.annotation.Keep
import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.model.NotificationSettings
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

@Keep
class NotificationSettingsApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), NotificationSettingsApi {

    interface Api {
        @GET("v1/notificationsettings")
        suspend fun getNotificationSettings(): NotificationSettings

        @PUT("v1/notificationsettings")
        suspend fun updateNotificationSettings(
            @Body notificationSettings: NotificationSettings
        ): NotificationSettings
    }

    /**
     * Created once when the object is built, from the retrofit inherited from BackendClient, so
     * both calls go through the client that base class set up.
     */
    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun getNotificationSettings(): NotificationSettings =
        withExceptionHandler {
            api.getNotificationSettings()
        }

    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * Returns the settings object the server sends back after the PUT, not the argument passed in.
     */
    override suspend fun updateNotificationSettings(notificationSettings: NotificationSettings): NotificationSettings =
        withExceptionHandler {
            api.updateNotificationSettings(notificationSettings)
        }
}
