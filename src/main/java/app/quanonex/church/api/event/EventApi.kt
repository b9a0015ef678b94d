package app.quanonex.church.api.event

import androidx.annotation.Keep

import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.model.Event

/**
 * Api for event handling
 */
@Keep
interface EventApi {

    /**
     * Creates a new event for a given group.
     */
    suspend fun createEvent(
        event: Event,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Event

    /**
     * Get event
     * @param eventId The event's id.
     */
    suspend fun getEvent(eventId: String): Event

    /**
     * Retrieve events for a given group.
     * @param groupId  The group's id.
     * @param from     Return the events starting from this date.
     */
    suspend fun getEvents(groupId: String?, from: String): EventsResponse

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)

    /**
     * Updates an existing event.
     */
    suspend fun updateEvent(
        event: Event,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Event

    /**
     * Deletes an existing event.
     */
    suspend fun deleteEvent(eventId: String)
}
