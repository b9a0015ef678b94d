/*
 * The JSON body of the device statistics request, one field per value.
 */
package app.quanonex.church.api.statistics

import androidx.annotation.Keep

@Keep
data class DeviceStatisticsBody(
    val deviceId: String,
    val deviceModel: String,
    val osVersion: String,
    val appVersion: String,
)
