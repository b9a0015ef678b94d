// Part of the stand-in backend (see BackendServer.kt): the events with PDFs behind api/event.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.event.EventsResponse
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.model.Event
import app.quanonex.church.model.RemotePdf

/**
 * Serves events from the store's events map under the caller's group rights: only approved members
 * of an event's group can list or read it, and only admins of that group can create, change or
 * delete it. A listing returns at most PAGE_SIZE events that start at or after from, in start
 * order, with the start of the next event as the cursor.
 */
class EventRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("GET", "v2/events") { call ->
            val userId = call.userId
            val from = PostRoutes.parseDateTime(call.query("from") ?: throw invalid())
            val groupId = call.query("groupId")
            val events = store.events.values
                .filter { canSee(it, userId) && (groupId == null || it.groupId == groupId) && !it.start.isBefore(from) }
                .sortedBy { it.start }
            EventsResponse(events.take(PAGE_SIZE), events.getOrNull(PAGE_SIZE)?.start)
        }
        server.route("GET", "v2/events/{eventId}") { call -> visibleEvent(call) }
        server.route("POST", "v2/events") { call ->
            val form = call.multipart
            val group = store.group(form.requiredText("groupId"))
            if (!store.isGroupAdmin(group, call.userId)) throw forbidden()
            val start = PostRoutes.parseDateTime(form.requiredText("start"))
            val event = Event(
                _id = store.newId(),
                groupId = group.id,
                title = form.requiredText("title"),
                initialStart = start,
                start = start,
                end = PostRoutes.parseDateTime(form.requiredText("end")),
                isAllDay = form.requiredText("isAllDay").toBoolean(),
                description = form.text("description"),
                location = form.text("location"),
                pdfs = PostRoutes.uploadedPdfs(store, form),
            )
            if (event.end.isBefore(event.start)) throw invalid()
            store.events[event._id] = event
            event
        }
        server.route("PATCH", "v2/events/{eventId}") { call ->
            val event = visibleEvent(call)
            if (!store.isGroupAdmin(store.group(event.groupId), call.userId)) throw forbidden()
            val form = call.multipart
            val start = PostRoutes.parseDateTime(form.requiredText("start"))
            val updated = event.copy(
                title = form.requiredText("title"),
                start = start,
                end = PostRoutes.parseDateTime(form.requiredText("end")),
                isAllDay = form.requiredText("isAllDay").toBoolean(),
                description = form.text("description"),
                location = form.text("location"),
                pdfs = form.texts("pdfs").map { moshi.adapter(RemotePdf::class.java).fromJson(it)!! } +
                        PostRoutes.uploadedPdfs(store, form),
            )
            if (updated.end.isBefore(updated.start)) throw invalid()
            store.events[event._id] = updated
            updated
        }
        server.route("DELETE", "v2/events/{eventId}") { call ->
            val event = visibleEvent(call)
            if (!store.isGroupAdmin(store.group(event.groupId), call.userId)) throw forbidden()
            store.events.remove(event._id)
            Unit
        }
    }

    private fun canSee(event: Event, userId: String) =
        store.groups[event.groupId]?.let { store.isApprovedMember(it, userId) } == true

    private fun visibleEvent(call: Call): Event {
        val event = store.events[call.path("eventId")]
        if (event == null || !canSee(event, call.userId)) throw ApiError(404, DonkeyApiErrorTypes.EVENT_NOT_FOUND)
        return event
    }

    private fun forbidden() = ApiError(403, DonkeyApiErrorTypes.PERMISSION_DENIED)

    private fun invalid() = ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)

    companion object {
        const val PAGE_SIZE = 20
    }
}
