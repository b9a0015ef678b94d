package app.quanonex.church.api.statistics

import androidx.annotation.Keep

/**
 * Api for the statistics of the devices the app runs on
 */
@Keep
interface StatisticsApi {

    /**
     * Sends the device's model, versions and id.
     */
    suspend fun sendDeviceStatistics(deviceStatisticsBody: DeviceStatisticsBody)

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
