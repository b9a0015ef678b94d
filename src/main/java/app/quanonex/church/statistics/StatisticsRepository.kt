package app.quanonex.church.statistics

import android.content.Context
import android.os.Build

import app.quanonex.church.R
import app.quanonex.church.api.statistics.DeviceStatisticsBody
import app.quanonex.church.api.statistics.StatisticsApi
import app.quanonex.church.repository.Session
import app.quanonex.church.repository.SessionRepository

/**
 * Sends which device, Android version and app version the signed-in user runs the app on.
 */
class StatisticsRepository(
    private val statisticsApi: StatisticsApi,
    private val context: Context,
    private val session: Session,
    /** The id the device's push token is registered under (Application), also where ANDROID_ID is missing. */
    private val deviceId: String,
) : SessionRepository.Observer {

    /**
     * Mirrors the session's token through the observer; null means signed out.
     */
    private var accessToken: String? = null

    /**
     * Sends the statistics when a user is signed in; signed out there is nobody to send them for.
     */
    suspend fun sendDeviceStatisticsIfPossible() {
        // Checked first so no request is made without a token.
        if (accessToken == null) return
        session.withAccessToken {
            statisticsApi.sendDeviceStatistics(
                DeviceStatisticsBody(
                    deviceId = deviceId,
                    deviceModel = Build.MODEL,
                    osVersion = Build.VERSION.RELEASE,
                    appVersion = context.getString(R.string.app_version)
                )
            )
        }
    }

    override fun onAccessTokenUpdated(accessToken: String?) {
        this.accessToken = accessToken
        // The API holds its own copy of the token, so it is updated on every change, including to
        // null.
        statisticsApi.setAccessToken(accessToken)
    }
}
