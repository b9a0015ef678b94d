/*
 * Registers a device token with the backend through a Retrofit interface built from the inherited
 * retrofit instance. The request runs inside the inherited withExceptionHandler wrapper. The
 * AuthorizationInterceptor handed to BackendClient is the same one whose token setAccessToken
 * replaces, so later requests from this client use the new value.
 */
package app.quanonex.church.api.devicetoken

import retrofit2.http.Body
import retrofit2.http.POST

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient

/**
 * Retrofit implementation for [DeviceTokenApi]
 */
@Keep
class DeviceTokenApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), DeviceTokenApi {

    /**
     * Kotlin runs the BackendClient constructor before this initializer, so the inherited retrofit
     * instance is available here.
     */
    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun addDeviceToken(
        token: String,
        deviceId: String,
    ) = withExceptionHandler {
        // Both strings are wrapped in AddDeviceTokenBody and POSTed to v1/devicetokens, and no
        // response body is read.
        api.addDeviceToken(AddDeviceTokenBody(token, deviceId))
    }

    /**
     * Null is passed through to the interceptor as given.
     */
    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * Retrofit API
     */
    interface Api {

        @POST("v1/devicetokens")
        suspend fun addDeviceToken(@Body addDeviceTokenBody: AddDeviceTokenBody)
    }
}
