/*
 * Keeps a per-group cache of loaded events and turns it into a flat list of day sections and event
 * rows for observers. A load goes through loadEventsIfNeeded: it marks the group as loading,
 * fetches a page with loadEvents starting either today or at the stored next start, and then
 * rebuilds the cached entry with updateEventsAndNotifyObserversIfNeeded. Deletion, group changes
 * and session events edit or drop the cached map. Create, update and getEvent call the API
 * directly and only fill in PDF URIs. Every API call runs inside session.withAccessToken, and
 * token updates from the session are pushed to the API.
 */
package app.quanonex.church.repository

import android.net.Uri

import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.event.EventApi
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.datetime.getIsoString
import app.quanonex.church.common.extension.datetime.getNow
import app.quanonex.church.events.EventItemViewModel
import app.quanonex.church.events.EventLoadingViewModel
import app.quanonex.church.events.EventSectionViewModel
import app.quanonex.church.events.EventViewModel
import app.quanonex.church.model.Event
import app.quanonex.church.model.EventsInformation
import app.quanonex.church.model.Group
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.hasFetchedAllEvents
import app.quanonex.church.model.isMyChurch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

class EventRepository(
    internal val eventApi: EventApi,
    private val session: Session
) : SessionRepository.Observer,
    GroupRepository.Observer,
    EventRepositorySubject,
    CoroutineScope by MainScope() {

    /**
     * Each add or remove assigns a new set, so a notification loop that is iterating the old set
     * is not disturbed.
     */
    private var observers = setOf<Observer>()
    /**
     * Holds the last list from onGroupsUpdated; an event whose groupId matches none of these
     * groups gets no row.
     */
    private var groups = listOf<Group>()
    /**
     * Entries are replaced whole and never mutated; a missing key reads as a default
     * EventsInformation.
     */
    internal var eventsInformationByGroupId = mapOf<String, EventsInformation>()

    /**
     * A null nextEventStart means no loading row is appended after the events.
     */
    data class EventsResult(val events: List<Event>, val nextEventStart: DateTime?)

    interface Observer {
        // The default body does nothing.
        fun onEventsUpdated(
            groupId: String,
            eventViewModels: List<EventViewModel>,
            nextEventStart: DateTime?
        ) = Unit
    }

    /**
     * A null isLoading keeps the stored flag, and notifyObservers = false stores the new state
     * without telling anyone.
     */
    private suspend fun updateEventsAndNotifyObserversIfNeeded(
        groupId: String,
        events: List<Event>,
        nextEventStart: DateTime?,
        isLoading: Boolean? = null,
        notifyObservers: Boolean = true
    ) = withContext(Dispatchers.Main.immediate) {
        // Updates of the map run on the main thread, one after the other, so no two of them write
        // copies of the same stale map; observers are told there too.
        val eventsInformation = getEventsInformation(groupId)

        // Events are grouped by local day, with days in ascending order and all-day events first
        // within a day. For example, day B 10:00, day A all-day and day A 09:00 become A:
        // [all-day, 09:00] and B: [10:00].
        val dates = events.map { it.start.toLocalDate() }.distinct().sorted()
        val eventsByDate = dates.associateWith { date ->
            events.filter { it.start.toLocalDate() == date }.sortedWith(
                compareByDescending<Event> { it.isAllDay }
                    .thenBy { it.start }
            )
        }

        val sectionViewModels = mutableListOf<EventViewModel>()
        // Each day adds its section header and then its rows; isFirst and isLast come from the
        // event's position in that day's sorted list.
        eventsByDate
            .forEach { (date, events) ->
                val sectionAndItems: List<EventViewModel> =
                    listOf(EventSectionViewModel(date = date)) + events.mapIndexedNotNull { index, event ->
                        groups.firstOrNull { it._id == event.groupId }?.let { group ->
                            EventItemViewModel(
                                group = group,
                                event = event,
                                isFirst = index == 0,
                                isLast = index == events.size - 1
                            )
                        }
                    }
                sectionViewModels += sectionAndItems
            }
        // A trailing loading item marks that more events can be fetched from nextEventStart on
        var eventViewModels: List<EventViewModel> = sectionViewModels
        if (nextEventStart != null) {
            eventViewModels = sectionViewModels + listOf(EventLoadingViewModel(nextEventStart))
        }
        // copy keeps any other fields of the stored entry.
        val eventsInformationCopy = eventsInformation.copy(
            isLoading = isLoading ?: eventsInformation.isLoading,
            events = events,
            eventViewModels = eventViewModels,
            nextEventStart = nextEventStart
        )

        eventsInformationByGroupId = eventsInformationByGroupId + Pair(groupId, eventsInformationCopy)

        if (notifyObservers) {
            observers.forEach {
                it.onEventsUpdated(
                    groupId = groupId,
                    eventViewModels = eventViewModels,
                    nextEventStart = nextEventStart
                )
            }
        }
    }

    /**
     * The API delete runs first; if it throws, the cache is left as it was.
     */
    suspend fun deleteEvent(eventId: String) = session.withAccessToken {
        eventApi.deleteEvent(eventId)

        // The event is removed from every cached group list that contains it, not just from one
        // group.
        getGroupIds(eventId).forEach { groupId ->
            val eventsInformation = getEventsInformation(groupId)
            val events = eventsInformation.events.filterNot { it._id == eventId }
            val nextEventStart = when {
                // When the list becomes empty, the next start becomes the start of today, so a
                // loading row still shows and the next page is fetched from today.
                events.isEmpty() -> getNow().withTimeAtStartOfDay()
                else -> eventsInformation.nextEventStart
            }
            updateEventsAndNotifyObserversIfNeeded(
                groupId = groupId,
                events = events,
                nextEventStart = nextEventStart
            )
        }
    }

    suspend fun loadEventsIfNeeded(
        group: Group,
        refresh: Boolean,
        getPdfUri: (RemotePdf) -> Uri?
    ) = session.withAccessToken {
        val eventsInformation = getEventsInformation(group._id)

        val hasFetchedAllEvents = eventsInformation.hasFetchedAllEvents()
        // The call is skipped while a load is running, and also when everything is already fetched
        // unless this is a refresh.
        if (eventsInformation.isLoading || (!refresh && hasFetchedAllEvents)) return@withAccessToken

        // Setting the flag before the network call makes a second concurrent call return at the
        // check above.
        updateEventsAndNotifyObserversIfNeeded(
            groupId = group._id,
            events = eventsInformation.events,
            nextEventStart = eventsInformation.nextEventStart,
            isLoading = true,
            notifyObservers = false
        )

        // A failed load clears the loading mark again, so a later load or refresh is not refused.
        try {
        val result = loadEvents(
            group = group,
            eventsInformation = eventsInformation,
            refresh = refresh,
            getPdfUri = getPdfUri
        )
        // On success the new list is stored, the flag is cleared and observers are notified.
        updateEventsAndNotifyObserversIfNeeded(
            groupId = group._id,
            events = result.events,
            nextEventStart = result.nextEventStart,
            isLoading = false
        )
        } catch (exception: Exception) {
            // The list kept before the load is restored without notifying anyone, and the error is
            // passed on to the caller.
            updateEventsAndNotifyObserversIfNeeded(
                groupId = group._id,
                events = eventsInformation.events,
                nextEventStart = eventsInformation.nextEventStart,
                isLoading = false,
                notifyObservers = false
            )
            throw exception
        }
    }

    private fun clearEvents() {
        eventsInformationByGroupId = emptyMap()
    }

    private fun getGroupIds(eventId: String): Set<String> {
        return eventsInformationByGroupId.filterValues { eventsInformation ->
            eventsInformation.events.any { it._id == eventId }
        }.keys
    }

    private suspend fun loadEvents(
        group: Group,
        eventsInformation: EventsInformation,
        refresh: Boolean,
        getPdfUri: (RemotePdf) -> Uri?
    ) = session.withAccessToken {
        val today =
            getNow()
                .withTimeAtStartOfDay()
                .getIsoString()
        // When paging, the request starts at the stored nextEventStart; on a refresh or when no
        // start is stored, it starts at the start of today.
        val dateEqualOrGreaterThan = (!refresh && eventsInformation.nextEventStart != null)
            .takeIf { it }
            ?.let { eventsInformation.nextEventStart?.getIsoString() }
            ?: today

        // When all groups are selected, a null group id is sent so that the API is not limited to
        // one group.
        val isAllGroupsSelected = isMyChurch(group)

        val groupResult = eventApi.getEvents(
            if (isAllGroupsSelected) {
                null
            } else {
                group._id
            },
            dateEqualOrGreaterThan
        )

        // The PDF objects of every fetched event are changed in place so that each one carries the
        // URI from the getPdfUri callback.
        val pdfs = mutableListOf<RemotePdf>()
        groupResult.events.forEach { event ->
            pdfs += event.pdfs
        }
        pdfs.forEach { pdf ->
            pdf.uri = getPdfUri(pdf)
        }

        when {
            // A refresh drops the group's cached entry on the main thread, and the fetched page
            // replaces the old list instead of extending it.
            refresh -> {
                withContext(Dispatchers.Main.immediate) {
                    eventsInformationByGroupId = eventsInformationByGroupId - group._id
                }
                EventsResult(groupResult.events, groupResult.nextEventStart)
            }
            else -> {
                // Paging appends the page to the cached events; for example, 10 cached and 5
                // fetched gives 15 events.
                EventsResult(
                    events = eventsInformation.events + groupResult.events,
                    nextEventStart = groupResult.nextEventStart
                )
            }
        }
    }

    override fun addObserver(observer: Observer) {
        observers = observers + observer
    }

    suspend fun create(
        eventToCreate: Event,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit
    ) = session.withAccessToken {
        // Creating an event leaves the cache untouched.
        eventApi.createEvent(eventToCreate, localPdfFiles, onUploadProgressUpdatedListener)
    }

    suspend fun getEvent(
        eventId: String,
        getPdfUri: (RemotePdf) -> Uri?
    ): Event =
        session.withAccessToken {
            // The returned event's PDFs are changed in place before it is handed back.
            eventApi.getEvent(eventId = eventId)
                .apply {
                    pdfs.forEach { pdf ->
                        pdf.uri = getPdfUri(pdf)
                    }
                }
        }

    /**
     * This never returns null, so callers always get an entry, empty or not.
     */
    fun getEventsInformation(groupId: String): EventsInformation {
        return eventsInformationByGroupId[groupId] ?: EventsInformation()
    }

    /**
     * The API uses the token the session supplies, including null.
     */
    override fun onAccessTokenUpdated(accessToken: String?) {
        eventApi.setAccessToken(accessToken)
    }

    override fun onAccountDeleted() {
        clearEvents()
    }

    override fun onGroupsUpdated(
        oldGroups: List<Group>,
        newGroups: List<Group>,
        action: GroupRepository.GroupAction
    ) {
        groups = newGroups
        // This runs on the repository's main scope after groups has already been replaced.
        launchWithSupervisorScope {
            val updatedGroupIds = groups.map { it._id }
            // Entries for groups that are no longer present are dropped, and new groups get
            // default entries.
            eventsInformationByGroupId = groups.associate { group ->
                group._id to getEventsInformation(groupId = group._id)
            }
            // Each remaining group keeps only the events whose group still exists, keeps its next
            // start, and notifies observers.
            eventsInformationByGroupId.forEach { (groupId, eventsInformation) ->
                val filteredEvents = eventsInformation.events.filter {
                    updatedGroupIds.contains(it.groupId)
                }
                updateEventsAndNotifyObserversIfNeeded(
                    groupId = groupId,
                    events = filteredEvents,
                    nextEventStart = eventsInformation.nextEventStart
                )
            }
        }
    }

    override fun onSessionInvalidated() {
        clearEvents()
    }

    override fun onSignedOut() {
        clearEvents()
    }

    override fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    suspend fun update(
        eventToUpdate: Event,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit
    ) = session.withAccessToken {
        val event =
            eventApi.updateEvent(eventToUpdate, localPdfFiles, onUploadProgressUpdatedListener)
        // Each returned PDF takes the local URI of the requested PDF with the same key; a PDF with
        // no match gets null.
        val toUpdatePdfs = eventToUpdate.pdfs
        event.pdfs.forEach { pdf ->
            val toUpdatePdf = toUpdatePdfs.firstOrNull { it.key == pdf.key }
            pdf.uri = toUpdatePdf?.uri
        }
        event
    }
}
