package app.quanonex.church.model

import app.quanonex.church.events.EventViewModel
import org.joda.time.DateTime

/**
 * initialStart is the start the event was created with; start is the start of this occurrence,
 * which for an event of several days can be a later day.
 */
data class Event(
    val _id: String,
    val groupId: String,
    val title: String,
    val initialStart: DateTime,
    val start: DateTime,
    val end: DateTime,
    val isAllDay: Boolean,
    val description: String?,
    val location: String?,
    val pdfs: List<RemotePdf>,
)

/**
 * A new event for the group, not yet saved, so without an id and PDFs.
 */
fun createNewEvent(
    group: Group,
    title: String,
    startDateTime: DateTime,
    endDateTime: DateTime,
    isAllDay: Boolean,
    description: String,
    location: String
) = Event(
    _id = "",
    groupId = group._id,
    title = title,
    initialStart = startDateTime,
    start = startDateTime,
    end = endDateTime,
    isAllDay = isAllDay,
    description = description,
    location = location,
    pdfs = emptyList(),
)

/**
 * The events of a group loaded so far. nextEventStart is where the next page starts, null when
 * there is none.
 */
data class EventsInformation(
    val isLoading: Boolean = false,
    val events: List<Event> = emptyList(),
    val eventViewModels: List<EventViewModel> = emptyList(),
    val nextEventStart: DateTime? = null,
)

/**
 * All events are fetched once a page came back without a next start. A group without any events
 * never counts as fetched, so it is asked again.
 */
fun EventsInformation.hasFetchedAllEvents() = events.isNotEmpty() && nextEventStart == null
