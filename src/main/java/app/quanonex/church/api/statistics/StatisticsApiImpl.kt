/*
 * Posts one DeviceStatisticsBody to v1/statistics/devices through Retrofit, inside
 * withExceptionHandler, and reads nothing from the reply. The token given to setAccessToken goes
 * to the interceptor that BackendClient was built with.
 */
package app.quanonex.church.api.statistics

import retrofit2.http.Body
import retrofit2.http.POST

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient

/**
 * Retrofit implementation for [StatisticsApi]
 */
@Keep
class StatisticsApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), StatisticsApi {

    private val api: Api = retrofit.create(Api::class.java)

    /**
     * The body is sent as given; this client adds no fields of its own.
     */
    override suspend fun sendDeviceStatistics(deviceStatisticsBody: DeviceStatisticsBody) = withExceptionHandler {
        api.sendDeviceStatistics(deviceStatisticsBody)
    }

    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * Retrofit API
     */
    interface Api {

        @POST("v1/statistics/devices")
        suspend fun sendDeviceStatistics(@Body deviceStatisticsBody: DeviceStatisticsBody)
    }
}
