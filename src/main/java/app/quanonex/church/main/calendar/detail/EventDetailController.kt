/*
 * Drives an event detail screen: it holds the shown group and event, answers the view's data
 * queries, and turns the view's callbacks into deletes, refreshes, PDF opens and navigation. Its
 * state is the group, event, deleting and loading fields, and each change the view must show is
 * followed by view.notifyDataChanged(). Edits saved on the create-or-edit screen and reloads from
 * the repository are both passed to this controller's own delegate with the old and the new event.
 * While the view exists, it observes PdfRepository and swaps updated PDFs into the held event.
 */
package app.quanonex.church.main.calendar.detail

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainView
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Event
import app.quanonex.church.model.Group
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.repository.EventRepository
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.PdfRepository
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.Dispatchers

class EventDetailController(
    private val view: EventDetailView,
    private val groupRepository: GroupRepository,
    private val eventRepository: EventRepository,
    private val pdfRepository: PdfRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    EventDetailView.DataSource,
    EventDetailView.Delegate,
    CreateOrEditEventController.Delegate,
    PdfRepository.Observer {

    interface Delegate {
        /**
         * The default body does nothing, so an implementer overrides it only when it cares about
         * updates.
         */
        fun onEventUpdated(
            controller: EventDetailController,
            oldEvent: Event,
            updatedEvent: Event
        ) = Unit
    }

    /**
     * Set while a delete request runs; the view reads it through isDeletingEvent.
     */
    private var deleting: Boolean = false

    private var loading: Boolean = false

    var delegate: Delegate? = null

    var group: Group? = null
    var event: Event? = null

    init {
        view.dataSource = this
        view.delegate = this
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        // Both values go into the saved state so that a recreated view gets them back in
        // onViewRestore.
        state["group"] = group
        state["event"] = event
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        group = savedState["group"]
        event = savedState["event"]
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        // Observer removal is paired with the registration in onViewCreate, so the repository
        // keeps no reference to a destroyed screen.
        pdfRepository.removeObserver(this)
    }

    override fun onViewCreate() {
        super.onViewCreate()
        pdfRepository.addObserver(this)
    }

    // EventDetailView.DataSource

    override fun event(): Event? = event

    override fun group(): Group? = group

    override fun isDeletingEvent(): Boolean = deleting

    override fun isLoading(): Boolean = loading

    // EventDetailView.Delegate

    override fun onBackButtonClicked() = view.navigateBack()

    override fun onDeleteEventButtonClicked() = deleteEventIfPossible()

    override fun onEditEventButtonClicked() = navigateToEditEventPage()

    override fun onGroupNameClicked() = navigateToMainPage(group)

    override fun onPdfSelected(remotePdf: RemotePdf) {
        launchWithSupervisorScope {
            pdfRepository.downloadOrOpenPdf(view, remotePdf)
        }
    }

    override fun onRefresh() = loadEvent()

    // CreateOrEditEventController.Delegate

    override fun onEventUpdated(
        controller: CreateOrEditEventController,
        oldEvent: Event,
        updatedEvent: Event,
    ) {
        // The new event is stored before the view is notified, so the view reads the edited data;
        // the edit controller's oldEvent is passed on unchanged.
        event = updatedEvent
        view.notifyDataChanged()
        delegate?.onEventUpdated(this, oldEvent, updatedEvent)
    }

    // PdfRepository.Observer

    override fun onPdfUpdated(
        remotePdf: RemotePdf,
        exception: Exception?
    ) {
        // With no event held there is nothing to patch.
        val event = this.event?: return
        // PDFs are matched by key: for keys [a, b] and an update for b, the list becomes [a,
        // updated b]; an unknown key leaves the list equal.
        val pdfs = event.pdfs.map {
            if (it.key == remotePdf.key) remotePdf else it
        }
        val updatedEvent = event.copy(pdfs = pdfs)
        // An equal copy skips a redraw, which happens when the key matched nothing or the PDF did
        // not change.
        if (updatedEvent != event) {
            this.event = updatedEvent
            view.notifyDataChanged()
        }
    }

    // Private

    private fun deleteEventIfPossible() {
        launchWithSupervisorScope(Dispatchers.IO) {
            // The event is read once, so the id deleted is the one shown when the button was
            // pressed.
            val event = this@EventDetailController.event ?: return@launchWithSupervisorScope
            // A declined confirmation ends the coroutine before the deleting flag is ever set.
            if (!view.confirmDeleteEvent()) return@launchWithSupervisorScope
            setDeletingEvent(true)
            try {
                eventRepository.deleteEvent(event._id)
                view.navigateBack()
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            }
            // Runs after both success and a caught failure, so the deleting indicator is cleared
            // either way.
            setDeletingEvent(false)
        }
    }

    private fun loadEvent() {
        launchWithSupervisorScope(Dispatchers.IO) {
            // A refresh needs the id of an event already held; without one it does nothing.
            val oldEvent = this@EventDetailController.event ?: return@launchWithSupervisorScope
            setLoading(true)
            try {
                // The repository gives each pdf its local uri while it fetches, before
                // the returned event is stored here.
                val event = eventRepository.getEvent(oldEvent._id, view::pdfUri)
                this@EventDetailController.event = event
                delegate?.onEventUpdated(this@EventDetailController, oldEvent, event)
            } catch (e: Exception) {
                onErrorOccurred(DonkeyError(e))
            }
            // This call's notifyDataChanged is also what makes the view show the reloaded event.
            setLoading(false)
        }
    }

    private fun navigateToEditEventPage() {
        view.navigateToCreateOrEditEventPage { controller ->
            controller.delegate = this
            // Setting this controller as the delegate routes the saved edit back through
            // onEventUpdated.
            controller.group = group
            controller.event = event
        }
    }

    private fun navigateToMainPage(group: Group?) {
        if (group == null) return
        // Records the group as the selected calendar group before opening the main page on its
        // calendar tab, clearing the activities above it.
        groupRepository.setSelectedCalendarGroupId(group._id)
        val parameters = MainParameters(activeTab = MainView.Tab.CALENDAR)
        val type = IntentFlagType.CLEAR_TOP
        view.navigateToMainPage(parameters, TransitionType.MODAL_POP, type)
    }

    /**
     * Each setter pairs the flag change with a view refresh, so the view never shows a stale flag.
     */
    private fun setDeletingEvent(value: Boolean) {
        deleting = value
        view.notifyDataChanged()
    }

    private fun setLoading(value: Boolean) {
        loading = value
        view.notifyDataChanged()
    }
}
