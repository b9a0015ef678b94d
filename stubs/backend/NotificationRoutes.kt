// Part of the stand-in backend (see BackendServer.kt): the notifications and their read state
// (api/notification), the notification settings (api/notificationsettings) and the device tokens
// for push (api/devicetoken). Nothing is pushed.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.devicetoken.AddDeviceTokenBody
import app.quanonex.church.model.NotificationSettings

import org.joda.time.DateTime

class NotificationRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("GET", "v1/notifications") { call ->
            val userId = call.userId
            val from = call.query("from")?.toIntOrNull() ?: 0
            val all = store.notifications.filter { it.userId == userId }.sortedByDescending { it.createdAt }
            val page = all.drop(from).take(PAGE_SIZE)
            mapOf(
                "notifications" to page.map { store.notificationJson(it) },
                "nextFrom" to (from + PAGE_SIZE).takeIf { it < all.size }?.toString(),
            )
        }
        server.route("GET", "v1/notifications/unread") { call ->
            val userId = call.userId
            store.notifications.filter { it.userId == userId && it.readAt == null }.sortedByDescending { it.createdAt }
                .map { mapOf("id" to it.id, "type" to it.type, "groupId" to it.groupId, "postId" to it.postId) }
        }
        server.route("POST", "v1/notifications/read") { call ->
            val userId = call.userId
            val body = call.jsonMap()
            val ids = (body["notificationIds"] as? List<*>).orEmpty()
            val typeBodies = (body["notificationTypeBodies"] as? List<*>).orEmpty().map { it as Map<*, *> }
            val now = DateTime.now()
            store.notifications
                .filter { n ->
                    n.userId == userId && n.readAt == null &&
                            (n.id in ids || typeBodies.any { it["type"] == n.type && it["groupId"] == n.groupId })
                }
                .forEach { it.readAt = now }
        }
        server.route("GET", "v1/notificationsettings") { call -> settings(call.userId) }
        server.route("PUT", "v1/notificationsettings") { call ->
            call.json(NotificationSettings::class.java).also { store.notificationSettings[call.userId] = it }
        }
        server.route("POST", "v1/devicetokens") { call ->
            val body = call.json(AddDeviceTokenBody::class.java)
            store.deviceTokens.removeIf { it["deviceId"] == body.deviceId }
            store.deviceTokens += mapOf("userId" to call.userId, "token" to body.token, "deviceId" to body.deviceId)
            Unit
        }
    }

    /**
     * Until a user changes them, everything is on for every group the user is in.
     */
    private fun settings(userId: String) = store.notificationSettings[userId] ?: NotificationSettings(
        enabledGroupIds = store.groups.values.filter { store.isApprovedMember(it, userId) }.map { it.id },
        isRegisteredUsersEnabled = true,
    )

    companion object {
        const val PAGE_SIZE = 20
    }
}
