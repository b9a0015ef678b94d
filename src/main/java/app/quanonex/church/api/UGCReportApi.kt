/*
 * Posts UGC reports to the backend: createUGCReport sends the reason, post id and user id as a map
 * body through the Retrofit service, wrapped in withExceptionHandler. setAccessToken updates the
 * same authorization interceptor handed to the base client constructor.
 */
package app.quanonex.church.api

import android.content.res.Resources
import androidx.annotation.Keep
import retrofit2.http.Body
import retrofit2.http.POST

@Keep
class UGCReportApi constructor(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor) {
    private val api = retrofit.create(Api::class.java)

    suspend fun createUGCReport(reason: String, postId: String, userId: String) {
        withExceptionHandler {
            api.createUGCReport(mapOf("reason" to reason, "postId" to postId, "userId" to userId))
        }
    }

    interface Api {
        @POST("v1/ugcreports")
        suspend fun createUGCReport(@Body body: Any)
    }

    fun setAccessToken(accessToken: String?) = authorizationInterceptor.setAccessToken(accessToken)
}
