/*
 * Backs a screen that creates a new calendar event or edits an existing one. It holds the form
 * state (title, times, all-day flag, description, location, group, PDFs) and hands it to the view
 * through the DataSource overrides. The view reports input through the Delegate overrides, and
 * each one updates state and then calls view.notifyDataChanged so the view reads the state again.
 * Assigning event switches to edit mode and fills the form from it, and group and event are kept
 * across recreation as JSON in the saved bundle. Finishing with a non-blank title compresses the
 * local PDFs, checks their combined size, then creates or updates the event through
 * EventRepository and reports the result to this controller's own Delegate.
 */
package app.quanonex.church.main.calendar.createoredit

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.replaceElement
import app.quanonex.church.common.extension.datetime.roundUpToNearestHour
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.CacheType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.donkey.FileTooLargeException
import app.quanonex.church.donkey.FilesTooLargeException
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Event
import app.quanonex.church.model.Group
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.Media
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.UploadInfo
import app.quanonex.church.model.createNewEvent
import app.quanonex.church.repository.EventRepository
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository

import kotlinx.coroutines.Dispatchers

import org.joda.time.DateTime

/**
 * Acts as both DataSource and Delegate of its view, so every UI read and every UI event goes
 * through this one object.
 */
class CreateOrEditEventController(
    private val view: CreateOrEditEventView,
    private val groupRepository: GroupRepository,
    private val eventRepository: EventRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    CreateOrEditEventView.DataSource,
    CreateOrEditEventView.Delegate {

    /**
     * A non-null event means edit mode. The setter copies its fields into the form, taking the
     * start from initialStart, and setting null leaves the current form values as they are.
     */
    var event: Event? = null
        set(value) {
            field = value
            if (value == null) return
            title = field!!.title
            isAllDay = field!!.isAllDay
            startDateTime = field!!.initialStart
            endDateTime = field!!.end
            description = field!!.description ?: ""
            location = field!!.location ?: ""
            pdfs = field!!.pdfs
        }

    var group: Group? = null

    /**
     * Receives the created or updated event after a successful submission.
     */
    var delegate: Delegate? = null

    private var isAllDay = false
    /**
     * True while a submission runs. It blocks a second submission and back navigation.
     */
    private var isFinishing = false
    private var title = ""
    /**
     * The start defaults to the current time rounded by roundUpToNearestHour, and the end defaults
     * to one hour after that.
     */
    private var startDateTime: DateTime = DateTime.now().roundUpToNearestHour()
    private var endDateTime: DateTime = startDateTime.plusHours(1)
    private var description = ""
    private var location = ""
    private var pdfs: List<Pdf> = emptyList()
    /**
     * Progress shown during submission. setFinishing replaces it with a fresh UploadInfo at both
     * the start and the end of a run.
     */
    private var uploadInfo: UploadInfo = UploadInfo()

    /**
     * The view pulls state through these links, so they must be set before it asks for any data.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    // Public methods

    override fun canFinish(): Boolean {
        return getCanFinish()
    }

    override fun description(): String {
        return description
    }

    override fun endDateTime(): DateTime {
        return endDateTime
    }

    override fun group(): Group? {
        return group
    }

    override fun groups(): List<Group> {
        return getGroupsWithPermissionToCreateEvents()
    }

    override fun isAllDay(): Boolean {
        return isAllDay
    }

    override fun isEditing(): Boolean {
        return event != null
    }

    override fun isFinishing(): Boolean {
        return isFinishing
    }

    override fun location(): String {
        return location
    }

    override fun onBackButtonClicked() {
        navigateBackIfPossible()
    }

    override fun onDeletePdfButtonClicked(pdf: Pdf) {
        pdfDeleted(pdf)
    }

    /**
     * Only the description comes from the input; title and location keep their stored values.
     */
    override fun onDescriptionChanged(description: String) {
        titleOrDescriptionOrLocationChanged(title, description, location)
    }

    /**
     * Each date callback passes the stored values for the fields it does not change, so
     * dateChanged can tell which side moved.
     */
    override fun onEndDateChanged(endDateTime: DateTime) {
        dateChanged(startDateTime, endDateTime, isAllDay)
    }

    override fun onFinishButtonClicked() {
        finishButtonClicked()
    }

    override fun onGroupSelected(group: Group) {
        groupSelected(group)
    }

    override fun onIsAllDayChanged(isAllDay: Boolean) {
        dateChanged(startDateTime, endDateTime, isAllDay)
    }

    override fun onLocalPdfSelected(localPdf: LocalPdf) {
        localPdfSelected(localPdf)
    }

    override fun onLocationChanged(location: String) {
        titleOrDescriptionOrLocationChanged(title, description, location)
    }

    override fun onPdfButtonClicked(pdf: Pdf) {
        navigateToPdfPageIfPossible(pdf)
    }

    override fun onSelectGroupButtonClicked() {
        view.showSelectGroup()
    }

    override fun onSelectPdfButtonClicked() {
        view.navigateToSelectPdfPage()
    }

    override fun onStartDateChanged(startDateTime: DateTime) {
        dateChanged(startDateTime, endDateTime, isAllDay)
    }

    override fun onTitleChanged(title: String) {
        titleOrDescriptionOrLocationChanged(title, description, location)
    }

    /**
     * The group is restored before the event. Restoring an event runs its setter, which refills
     * the form from that event. A JSON parse failure is logged and rethrown, and a missing key
     * gives null.
     */
    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        // Group and event are stored as JSON strings
        group = if (savedState.bundle.containsKey("group")) {
            savedState.bundle.getString("group", null)?.let { json ->
                try {
                    moshi.adapter(Group::class.java).fromJson(json)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    throw exception
                }
            }
        } else {
            null
        }
        event = if (savedState.bundle.containsKey("event")) {
            savedState.bundle.getString("event", null)?.let { json ->
                try {
                    moshi.adapter(Event::class.java).fromJson(json)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    throw exception
                }
            }
        } else {
            null
        }
    }

    /**
     * A null value removes its key so an older saved value cannot be restored later.
     */
    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        val group = group
        if (group == null) {
            state.bundle.remove("group")
        } else {
            state.bundle.putString("group", moshi.adapter(Group::class.java).toJson(group))
        }
        val event = event
        if (event == null) {
            state.bundle.remove("event")
        } else {
            state.bundle.putString("event", moshi.adapter(Event::class.java).toJson(event))
        }
    }

    override fun pdfs(): List<Pdf> {
        return pdfs
    }

    override fun startDateTime(): DateTime {
        return startDateTime
    }

    override fun title(): String {
        return title
    }

    override fun uploadInfo(): UploadInfo {
        return uploadInfo
    }

    // Private methods

    private fun createOrEditEventIfPossible() {
        // Runs on Dispatchers.IO. If no group is chosen, it opens the group picker and submits
        // nothing.
        launchWithSupervisorScope(Dispatchers.IO) {
            if (isFinishing) return@launchWithSupervisorScope
            val group = group ?: run {
                view.showSelectGroup()
                return@launchWithSupervisorScope
            }
            setFinishing(true)
            try {
                // Only local PDFs are uploaded as files; remote ones stay attached to the event
                // data.
                val localPdfs = pdfs.filterIsInstance<LocalPdf>()
                uploadInfo = uploadInfo.copy(totalFiles = localPdfs.size)
                view.notifyDataChanged()
                var compressProgressByMedia = mapOf<Media, Int>()
                // Progress is tracked per media item. For example, with A at 100 and B at 40,
                // compressedFiles is 1 and currentFileProgress is 40. When B reaches 100,
                // compressedFiles becomes 2 and currentFileProgress resets to 0.
                val onCompressProgressUpdated =
                    { media: Media, percentage: Int ->
                        compressProgressByMedia = compressProgressByMedia + (media to percentage)
                        uploadInfo = uploadInfo.copy(
                            compressedFiles = compressProgressByMedia.values.count { progress -> progress == 100 },
                            currentFileProgress = if (percentage == 100) 0 else percentage
                        )
                        view.notifyDataChanged()
                    }
                val onUploadProgressUpdated =
                    { percentage: Int ->
                        uploadInfo = uploadInfo.copy(uploadProgress = percentage)
                        view.notifyDataChanged()
                    }
                val localPdfFiles = view.localPdfsToFiles(
                    CacheType.EVENT_MEDIA,
                    localPdfs,
                    onCompressProgressUpdated
                )
                // The limit applies to the total of all compressed files plus their thumbnails.
                // More than one local PDF gives the plural exception.
                val maxTotalSize = 50_000_000L // 50 MB
                val totalSize = localPdfFiles.sumOf { it.file.length() + it.thumbnailFile.length() }
                if (totalSize > maxTotalSize) {
                    if (localPdfs.size > 1) throw FilesTooLargeException() else throw FileTooLargeException()
                }
                // In edit mode the stored event is copied with the form values, and its PDF list
                // is cut down to remote PDFs. This copy is null when creating.
                val newEvent = this@CreateOrEditEventController.event?.copy(
                    title = title,
                    start = startDateTime,
                    end = endDateTime,
                    isAllDay = isAllDay,
                    description = description,
                    location = location,
                    pdfs = pdfs.filterIsInstance<RemotePdf>()
                )
                if (newEvent != null) {
                    val event = eventRepository.update(
                        newEvent,
                        localPdfFiles,
                        onUploadProgressUpdated
                    )
                    // The delegate gets the event as it was before editing together with the event
                    // returned by the repository.
                    delegate?.onEventUpdated(this@CreateOrEditEventController, this@CreateOrEditEventController.event ?: newEvent, event)
                } else {
                    val event = eventRepository.create(
                        createNewEvent(
                            group = group,
                            title = title,
                            startDateTime = startDateTime,
                            endDateTime = endDateTime,
                            isAllDay = isAllDay,
                            description = description,
                            location = location
                        ),
                        localPdfFiles,
                        onUploadProgressUpdated
                    )
                    delegate?.onEventCreated(this@CreateOrEditEventController, event)
                }
                view.cleanMediaCache(CacheType.EVENT_MEDIA)
                view.navigateBack()
            } catch (exception: Exception) {
                // Failures, including the size check, are reported through onErrorOccurred and the
                // media cache is still cleared. The screen stays open so the user can retry.
                onErrorOccurred(DonkeyError(exception))
                view.cleanMediaCache(CacheType.EVENT_MEDIA)
            }
            // Runs after both success and failure, so finishing is always cleared and the progress
            // is reset.
            setFinishing(false)
        }
    }

    /**
     * Keeps the start strictly before the end by moving the other side one hour away. If the end
     * moves to 09:00 while the start is 10:00, the start becomes 08:00. If the start moves from
     * 10:00 to 12:00 while the end is 11:00, the end becomes 13:00. When only isAllDay changes,
     * both times are kept.
     */
    private fun dateChanged(
        startDateTime: DateTime,
        endDateTime: DateTime,
        isAllDay: Boolean
    ) {
        val isStartDateTimeChanged = this.startDateTime != startDateTime
        this.startDateTime = if (this.endDateTime != endDateTime &&
            (endDateTime.isBefore(startDateTime) || endDateTime == startDateTime)
        ) {
            endDateTime.minusHours(1)
        } else {
            startDateTime
        }
        this.endDateTime = if (isStartDateTimeChanged &&
            (startDateTime.isAfter(endDateTime) || startDateTime == endDateTime)
        ) {
            startDateTime.plusHours(1)
        } else {
            endDateTime
        }
        this.isAllDay = isAllDay
        view.notifyDataChanged()
    }

    private fun finishButtonClicked() {
        if (!getCanFinish()) return
        createOrEditEventIfPossible()
    }

    private fun getCanFinish(): Boolean {
        // A title of only whitespace counts as blank, so the finish action is disabled.
        return !title.isBlank()
    }

    /**
     * Only groups that allow event creation are offered. The one whose _id matches the current
     * group is returned as a copy marked isSelected.
     */
    private fun getGroupsWithPermissionToCreateEvents(): List<Group> {
        return groupRepository.getMyGroupsWithoutMyChurch()
            .filter { group -> group.canCreateEvents }
            .map { group ->
                if (group._id == this.group?._id) {
                    group.copy(isSelected = true)
                } else group
            }
    }

    private fun groupSelected(group: Group) {
        this.group = group
        view.notifyDataChanged()
    }

    /**
     * Does nothing if the PDF already has a bitmap. On success the list entry is replaced by a
     * copy with the thumbnail. On failure the entry keeps the error and an UNABLE_TO_OPEN_FILE
     * message is shown, and either way the view is refreshed.
     */
    private fun loadPdfThumbnailIfNeeded(localPdf: LocalPdf) {
        launchWithSupervisorScope {
            if (localPdf.bitmap != null) return@launchWithSupervisorScope
            try {
                val bitmap = view.loadThumbnail(localPdf)
                pdfs = pdfs.replaceElement(localPdf, localPdf.copy(bitmap = bitmap))
            } catch (exception: Exception) {
                pdfs = pdfs.replaceElement(localPdf, localPdf.copy(error = exception))
                view.notifyErrorOccurred(ErrorMessageType.UNABLE_TO_OPEN_FILE)
            } finally {
                view.notifyDataChanged()
            }
        }
    }

    private fun localPdfSelected(localPdf: LocalPdf) {
        // A single file over 10 MB is rejected, as is a new file once the list holds
        // SELECT_MULTIPLE_PDFS_LIMIT entries, remote ones included. The view is refreshed even
        // when the file is rejected.
        val maxSizePerFile = 10_000_000L // 10 MB
        when {
            localPdf.size > maxSizePerFile ->
                view.notifyErrorOccurred(ErrorMessageType.FILE_TOO_LARGE)
            pdfs.size == SELECT_MULTIPLE_PDFS_LIMIT -> view.notifyErrorOccurred(
                ErrorMessageType.SELECT_MULTIPLE_PDFS_LIMIT_EXCEEDED
            )
            else -> {
                pdfs = pdfs + localPdf
                loadPdfThumbnailIfNeeded(localPdf)
            }
        }
        view.notifyDataChanged()
    }

    /**
     * Back does nothing during submission. An open group picker is closed before the screen is
     * left.
     */
    private fun navigateBackIfPossible() {
        if (isFinishing) return
        when {
            view.isSelectGroupVisible() -> view.hideSelectGroup()
            else -> view.navigateBack()
        }
    }

    /**
     * Only local PDFs open a preview; tapping a remote PDF does nothing.
     */
    private fun navigateToPdfPageIfPossible(pdf: Pdf) {
        when (pdf) {
            is LocalPdf -> view.navigateToShowPdfPage(pdf)
            is RemotePdf -> {}
        }
    }

    private fun pdfDeleted(pdf: Pdf) {
        // Removes the first element equal to pdf.
        pdfs = pdfs - pdf
        view.notifyDataChanged()
    }

    private fun setFinishing(value: Boolean) {
        isFinishing = value
        uploadInfo = UploadInfo()
        view.notifyDataChanged()
    }

    private fun titleOrDescriptionOrLocationChanged(
        title: String,
        description: String,
        location: String
    ) {
        this.title = title
        this.description = description
        this.location = location
        view.notifyDataChanged()
    }

    // Interfaces

    interface Delegate {
        /**
         * Both callbacks have empty default bodies, so an implementer overrides only the ones it
         * needs.
         */
        fun onEventCreated(
            controller: CreateOrEditEventController,
            event: Event
        ) {
        }

        fun onEventUpdated(
            controller: CreateOrEditEventController,
            oldEvent: Event,
            updatedEvent: Event
        ) {
        }
    }

    companion object {
        /**
         * The maximum number of PDFs an event can hold in this form, counting both local and
         * remote files.
         */
        const val SELECT_MULTIPLE_PDFS_LIMIT = 10
    }
}
