// Part of the stand-in backend (see BackendServer.kt): the groups behind api/group, with their
// members, admins and access requests.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.group.UpdateGroupBody
import app.quanonex.church.api.group.UserIdBody

class GroupRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("GET", "v1/groups") { call ->
            val viewerId = call.userId
            val userId = call.query("userId")
            store.groups.values
                .filter { store.canSee(it, viewerId) }
                .filter { userId == null || store.isApprovedMember(it, userId) }
                .sortedWith(compareBy({ if (userId == null && it.isHomeGroup) 0 else 1 }, { it.name.lowercase() }))
                .map { store.groupFor(it, viewerId) }
        }
        server.route("POST", "v1/groups") { call ->
            val body = call.json(UpdateGroupBody::class.java)
            if (body.name.isBlank()) throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
            if ((body.isRestricted || body.isStart) && !call.account.isAdmin) throw forbidden()
            // The creator is the group's first member and its admin.
            val groupId = store.addGroup(body.name, body.description, body.isRestricted, body.isStart, false, emptyList(), listOf(call.userId))
            store.groupFor(store.group(groupId), call.userId)
        }
        server.route("GET", "v1/groups/{groupId}") { call -> store.groupFor(visibleGroup(call), call.userId) }
        server.route("PATCH", "v1/groups/{groupId}") { call ->
            val group = adminGroup(call)
            val body = call.json(UpdateGroupBody::class.java)
            if (body.name.isBlank()) throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
            if ((body.isRestricted != group.isRestricted || body.isStart != group.isStartGroup) && !call.account.isAdmin) {
                throw ApiError(403, DonkeyApiErrorTypes.PERMISSION_DENIED)
            }
            group.name = body.name
            group.description = body.description
            group.isRestricted = body.isRestricted
            group.isStartGroup = body.isStart
            store.groupFor(group, call.userId)
        }
        server.route("DELETE", "v1/groups/{groupId}") { call ->
            val group = adminGroup(call)
            if (group.isHomeGroup) throw ApiError(403, DonkeyApiErrorTypes.PERMISSION_DENIED)
            store.groups.remove(group.id)
            store.posts.values.removeIf { it.groupId == group.id }
            store.events.values.removeIf { it.groupId == group.id }
            Unit
        }
        server.route("PUT", "v1/groups/{groupId}/image") { call ->
            val group = adminGroup(call)
            val image = call.multipart.files("imageFile").firstOrNull() ?: throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
            store.storeImage(image, call.multipart.files("thumbnailFile").firstOrNull()).also { group.image = it }
        }
        server.route("GET", "v1/groups/{groupId}/members") { call ->
            val group = visibleGroup(call)
            val withAccessRequests = call.query("withAccessRequests")?.toBoolean() == true &&
                    store.isGroupAdmin(group, call.userId)
            group.members.entries
                .filter { it.value.isApproved || withAccessRequests }
                .mapNotNull { store.groupMember(it.key, it.value) }
        }
        server.route("POST", "v1/groups/{groupId}/members") { call ->
            val group = adminGroup(call)
            val userId = call.json(UserIdBody::class.java).userId
            store.accounts[userId]?.takeIf { it.isApproved } ?: throw ApiError(404, DonkeyApiErrorTypes.USER_NOT_FOUND)
            val member = group.members.getOrPut(userId) { Store.Member(false, true) }.apply { isApproved = true }
            store.groupMember(userId, member)
        }
        server.route("DELETE", "v1/groups/{groupId}/members/{userId}") { call ->
            val group = visibleGroup(call)
            val userId = call.path("userId")
            // Leaving is for anyone but the home group; removing someone else is for admins.
            if (userId != call.userId && !store.isGroupAdmin(group, call.userId)) throw forbidden()
            if (group.isHomeGroup) throw forbidden()
            group.members.remove(userId) ?: throw ApiError(404, DonkeyApiErrorTypes.GROUP_MEMBER_NOT_FOUND)
            Unit
        }
        server.route("POST", "v1/groups/{groupId}/admins") { call ->
            val group = adminGroup(call)
            val member = group.members[call.json(UserIdBody::class.java).userId]?.takeIf { it.isApproved }
                ?: throw ApiError(404, DonkeyApiErrorTypes.GROUP_MEMBER_NOT_FOUND)
            member.isAdmin = true
        }
        server.route("POST", "v1/groups/{groupId}/access-requests") { call ->
            val group = visibleGroup(call)
            val userId = call.userId
            if (!group.members.containsKey(userId)) {
                if (group.isStartGroup) {
                    group.members[userId] = Store.Member(false, true)
                } else {
                    group.members[userId] = Store.Member(false, false)
                    group.members.filter { it.value.isAdmin && it.value.isApproved }.keys.forEach {
                        store.notify(it, "USER_REQUESTED_ACCESS_TO_GROUP", senderId = userId, groupId = group.id)
                    }
                }
            }
            store.groupFor(group, userId)
        }
        server.route("DELETE", "v1/groups/{groupId}/access-requests") { call ->
            val group = visibleGroup(call)
            if (group.members[call.userId]?.isApproved == false) group.members.remove(call.userId)
            store.groupFor(group, call.userId)
        }
        server.route("POST", "v1/groups/{groupId}/access-requests/{userId}/grant") { call ->
            val group = adminGroup(call)
            val userId = call.path("userId")
            val member = group.members[userId]?.takeIf { !it.isApproved } ?: throw ApiError(404, DonkeyApiErrorTypes.GROUP_MEMBER_NOT_FOUND)
            member.isApproved = true
            store.notify(userId, "USER_ACCESS_GRANTED_TO_GROUP", senderId = call.userId, groupId = group.id)
        }
        server.route("POST", "v1/groups/{groupId}/access-requests/{userId}/deny") { call ->
            val group = adminGroup(call)
            val userId = call.path("userId")
            group.members[userId]?.takeIf { !it.isApproved } ?: throw ApiError(404, DonkeyApiErrorTypes.GROUP_MEMBER_NOT_FOUND)
            group.members.remove(userId)
            store.notify(userId, "USER_ACCESS_DENIED_TO_GROUP", senderId = call.userId, groupId = group.id)
        }
    }

    private fun visibleGroup(call: Call): Store.GroupRecord {
        val group = store.group(call.path("groupId"))
        if (!store.canSee(group, call.userId)) throw ApiError(404, DonkeyApiErrorTypes.GROUP_NOT_FOUND)
        return group
    }

    private fun adminGroup(call: Call): Store.GroupRecord {
        val group = visibleGroup(call)
        if (!store.isGroupAdmin(group, call.userId)) throw forbidden()
        return group
    }

    private fun forbidden() = ApiError(403, DonkeyApiErrorTypes.PERMISSION_DENIED)
}
