package app.quanonex.church.api.devicetoken

import androidx.annotation.Keep

/**
 * Api for registering the push token of this device
 */
@Keep
interface DeviceTokenApi {

    /**
     * Registers the push token under the given device id.
     */
    suspend fun addDeviceToken(token: String, deviceId: String)

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
