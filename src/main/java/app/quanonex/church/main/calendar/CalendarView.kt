/*
 * Declares the calendar tab's contract: the groups, their events and the selected group come from
 * DataSource, while taps, refresh and paging requests go to Delegate. Each navigation call takes a
 * prepare function that sets up the next page's controller.
 */
package app.quanonex.church.main.calendar

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventController
import app.quanonex.church.main.calendar.detail.EventDetailController
import app.quanonex.church.model.Event

interface CalendarView : DonkeyView {
    interface DataSource {
        fun canSeeGroups(): Boolean
        val isLoadingGroups: Boolean
        fun viewModels(): List<GroupWithEventsViewModel>
        fun selectedViewModel(): GroupWithEventsViewModel?
    }

    interface Delegate {
        fun onCreateEventButtonClicked()
        fun onEventSelected(event: Event)
        fun onGroupTitleClicked()
        /**
         * Called with the group whose event list needs its next page.
         */
        fun onLoadMoreEvents(viewModel: GroupWithEventsViewModel)
        fun onRefreshEvents()
        fun onUserProfileButtonClicked()
        fun onViewModelSelected(viewModel: GroupWithEventsViewModel)
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateToCreateOrEditEventPage(prepare: (CreateOrEditEventController) -> Unit)
    fun navigateToEventDetailPage(prepare: (EventDetailController) -> Unit)
    fun notifyDataChanged()

    /** The events of the group with this id changed. */
    fun notifyEventsUpdated(groupId: String)
}
