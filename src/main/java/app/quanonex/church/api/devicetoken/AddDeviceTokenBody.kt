/*
 * Request body that DeviceTokenApiImpl posts to register a token for a device id.
 */
package app.quanonex.church.api.devicetoken

import androidx.annotation.Keep

@Keep
data class AddDeviceTokenBody(
    val token: String,
    val deviceId: String,
)
