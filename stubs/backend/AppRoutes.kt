// Part of the stand-in backend (see BackendServer.kt): app info (api/appinfo), link previews
// (api/linkpreview) and device statistics (api/statistics).
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.statistics.DeviceStatisticsBody
import app.quanonex.church.linkpreview.LinkPreviewResponse

import java.net.URI

class AppRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("GET", "v1/appinfo/android") { call ->
            call.query("applicationId") ?: throw invalid()
            store.appInfo
        }
        // Nothing is fetched from the web: the preview is made from the link itself.
        server.route("GET", "v1/linkpreviews") { call ->
            call.userId
            val url = call.query("url") ?: throw invalid()
            val host = try {
                URI(url).host
            } catch (e: Exception) {
                null
            } ?: throw ApiError(404, DonkeyApiErrorTypes.INVALID_PROPERTIES)
            LinkPreviewResponse(call.query("originalUrl") ?: url, url, host.removePrefix("www."), null, null)
        }
        server.route("POST", "v1/statistics/devices") { call ->
            val body = call.json(DeviceStatisticsBody::class.java)
            store.deviceStatistics += mapOf("userId" to call.userId, "deviceId" to body.deviceId,
                "deviceModel" to body.deviceModel, "osVersion" to body.osVersion, "appVersion" to body.appVersion)
            Unit
        }
    }

    private fun invalid() = ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
}
