/*
 * Calls the v2 events endpoints through Retrofit. Reads and deletes pass ids and query values
 * straight through. Create and update build a multipart form from an Event plus local PDF files,
 * wrap it in ProgressRequestBody with the caller's listener, and send the wrapped body. Every
 * request method runs inside the inherited withExceptionHandler. All of them share one
 * AuthorizationInterceptor, whose token setAccessToken replaces.
 */
package app.quanonex.church.api.event

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.common.extension.okhttp3.addFormDataPartWithOptionalValue
import app.quanonex.church.model.Event

import okhttp3.MultipartBody
import okhttp3.RequestBody

import app.quanonex.church.api.ProgressRequestBody

/**
 * Retrofit implementation for [EventApi]
 */
@Keep
class EventApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), EventApi {

    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun createEvent(
        event: Event,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Event = withExceptionHandler {
        // Required fields are added inside apply on the builder. Optional description and location
        // go through addFormDataPartWithOptionalValue, whose result continues the chain down to
        // build().
        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("groupId", event.groupId)
            addFormDataPart("title", event.title)
            // start and end are sent as their toString() text, and isAllDay as "true" or "false".
            addFormDataPart("start", event.start.toString())
            addFormDataPart("end", event.end.toString())
            addFormDataPart("isAllDay", event.isAllDay.toString())
        }
            .addFormDataPartWithOptionalValue("description", event.description)
            .addFormDataPartWithOptionalValue("location", event.location)
            .addFormDataPdfFiles(localPdfFiles)
            .build()
        // The wrapped body, not the raw form, is the one that gets sent, so ProgressRequestBody
        // can report to onUploadProgressUpdatedListener.
        val bodyWithProgress = ProgressRequestBody(body, onUploadProgressUpdatedListener)
        api.createEvent(bodyWithProgress)
    }

    override suspend fun getEvent(eventId: String) = withExceptionHandler {
        api.getEvent(eventId)
    }

    override suspend fun getEvents(groupId: String?, from: String) = withExceptionHandler {
        // The arguments are swapped to match Api.getEvents, which takes from first. Retrofit
        // leaves out a null query value, so a null groupId sends only from.
        api.getEvents(from, groupId)
    }

    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    override suspend fun updateEvent(
        event: Event,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Event = withExceptionHandler {
        // Unlike create, no groupId part is sent. The event's existing pdfs are added before the
        // new local files, so the form carries both.
        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("title", event.title)
            addFormDataPart("start", event.start.toString())
            addFormDataPart("end", event.end.toString())
            addFormDataPart("isAllDay", event.isAllDay.toString())
        }
            .addFormDataPartWithOptionalValue("description", event.description)
            .addFormDataPartWithOptionalValue("location", event.location)
            .addFormDataPdfs(event.pdfs)
            .addFormDataPdfFiles(localPdfFiles)
            .build()
        val bodyWithProgress = ProgressRequestBody(body, onUploadProgressUpdatedListener)
        // The target id comes from event._id rather than a separate parameter.
        api.updateEvent(event._id, bodyWithProgress)
    }

    override suspend fun deleteEvent(eventId: String) = withExceptionHandler {
        api.deleteEvent(eventId)
    }

    /**
     * Retrofit API
     */
    interface Api {

        @GET("v2/events/{eventId}")
        suspend fun getEvent(@Path("eventId") eventId: String): Event

        /**
         * from is always sent as a query value, while groupId may be null.
         */
        @GET("v2/events")
        suspend fun getEvents(@Query("from") from: String, @Query("groupId") groupId: String?): EventsResponse

        @DELETE("v2/events/{eventId}")
        suspend fun deleteEvent(@Path("eventId") eventId: String)

        @POST("v2/events")
        suspend fun createEvent(@Body body: RequestBody): Event

        /**
         * Takes the same multipart form shape that createEvent sends, minus groupId.
         */
        @PATCH("v2/events/{eventId}")
        suspend fun updateEvent(@Path("eventId") eventId: String, @Body body: RequestBody): Event
    }
}
