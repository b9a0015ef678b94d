/*
 * Declares the contract between the event detail page and its controller. Values come through
 * DataSource, taps through Delegate, and notifyDataChanged asks for a redraw.
 */
package app.quanonex.church.main.calendar.detail

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventController
import app.quanonex.church.model.Event
import app.quanonex.church.model.Group
import app.quanonex.church.model.RemotePdf

interface EventDetailView : DonkeyView {
    interface DataSource {
        fun event(): Event?
        fun group(): Group?
        fun isDeletingEvent(): Boolean
        /**
         * isLoading drives the pull-to-refresh spinner and isDeletingEvent drives the blocking
         * indicator.
         */
        fun isLoading(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onDeleteEventButtonClicked()
        fun onEditEventButtonClicked()
        fun onGroupNameClicked()
        fun onPdfSelected(remotePdf: RemotePdf)
        fun onRefresh()
    }

    var dataSource: DataSource
    var delegate: Delegate

    /** Asks the user to confirm; true when the event may be deleted. */
    suspend fun confirmDeleteEvent(): Boolean
    fun navigateBack()
    /**
     * The prepare callback receives the controller of the create-or-edit page so that it can be
     * filled in.
     */
    fun navigateToCreateOrEditEventPage(prepare: (CreateOrEditEventController) -> Unit)
    fun notifyDataChanged()
}
