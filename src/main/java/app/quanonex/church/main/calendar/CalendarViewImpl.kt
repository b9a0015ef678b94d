/*
 * Draws the calendar tab inside the main activity: one chip per group, the selected group's title
 * and create button, and that group's events as date sections, event rows and a trailing loading
 * row. Every redraw goes through updateUI, which rereads the data source, rebuilds all chips,
 * copies the selected group's rows into eventViewModels and reloads the adapter. The adapter takes
 * its rows only from that copy. Lifecycle observers hear appear and disappear as the view is
 * attached and detached. The init block calls notifyCreate and then updateUI, which reads
 * dataSource, so dataSource has to be set by then.
 */
package app.quanonex.church.main.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.datetime.toEventDetailStyleString
import app.quanonex.church.common.extension.datetime.toShortStyleString
import app.quanonex.church.common.ui.MultiArgClickListener
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.common.ui.viewLifecycleObservers
import app.quanonex.church.databinding.RowEventBinding
import app.quanonex.church.databinding.RowEventSectionBinding
import app.quanonex.church.databinding.ViewCalendarBinding
import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.events.EventItemViewModel
import app.quanonex.church.events.EventLoadingViewModel
import app.quanonex.church.events.EventRowViewHolder
import app.quanonex.church.events.EventSectionViewModel
import app.quanonex.church.events.EventViewModel
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventController
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventViewImpl
import app.quanonex.church.main.calendar.detail.EventDetailController
import app.quanonex.church.main.calendar.detail.EventDetailViewImpl
import app.quanonex.church.model.Event
import app.quanonex.church.model.isMyChurch
import com.google.android.material.chip.Chip

/**
 * The calendar tab: the groups of the user as chips and the upcoming events of the selected group,
 * by day.
 */
class CalendarViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity), CalendarView {

    // DataSource & Delegate
    override lateinit var dataSource: CalendarView.DataSource
    override lateinit var delegate: CalendarView.Delegate

    /**
     * Inflated into this view itself with attachToRoot set to true, so the layout becomes this
     * view's children.
     */
    private val binding = ViewCalendarBinding.inflate(LayoutInflater.from(activity), this, true)
    private val adapter = Adapter()

    /** The rows shown, taken from the selected group on each update. */
    private var eventViewModels: List<EventViewModel> = emptyList()

    init {
        binding.calendarGroupTitleTextView.setOnClickListener { delegate.onGroupTitleClicked() }
        binding.calendarCreateEventButton.setOnClickListener { delegate.onCreateEventButtonClicked() }
        binding.calendarUserProfileButton.setOnClickListener { delegate.onUserProfileButtonClicked() }
        // Pull-to-refresh only asks the delegate; the spinner stops when a later updateUI finds
        // isRefreshing false on the selected group.
        binding.calendarSwipeRefreshLayout.setOnRefreshListener { delegate.onRefreshEvents() }
        binding.calendarRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.calendarRecyclerView.adapter = adapter

        notifyCreate()
        updateUI()
    }

    // Lifecycle: the tab appears while it is attached to the main page's content.

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewLifecycleObservers(this).forEach { it.onViewAppear() }
    }

    override fun onDetachedFromWindow() {
        // Observers are told before super runs, so they are notified while the view is still
        // attached.
        viewLifecycleObservers(this).forEach { it.onViewDisappear() }
        super.onDetachedFromWindow()
    }

    override fun onMainTabReselected() {
        // Tapping the current tab again scrolls the events back to the top.
        binding.calendarRecyclerView.smoothScrollToPosition(0)
    }

    // CalendarView

    override fun navigateToCreateOrEditEventPage(prepare: (CreateOrEditEventController) -> Unit) {
        // Whatever the extension passes to the lambda is cast to the controller type, and the cast
        // fails if it is any other type.
        activity.startActivity(
            CreateOrEditEventViewImpl::class,
            { prepare(it as CreateOrEditEventController) },
            ModalPushActivityTransition
        )
    }

    override fun navigateToEventDetailPage(prepare: (EventDetailController) -> Unit) {
        activity.startActivity(
            EventDetailViewImpl::class,
            { prepare(it as EventDetailController) },
            PushActivityTransition
        )
    }

    override fun notifyDataChanged() = activity.onUiThread { updateUI() }

    override fun notifyEventsUpdated(groupId: String) = activity.onUiThread { updateUI() }

    // UI

    private fun updateUI() {
        val viewModels = dataSource.viewModels()
        val selectedViewModel = dataSource.selectedViewModel()

        // Title and buttons of the selected group
        binding.calendarGroupTitleTextView.text = selectedViewModel?.let { groupName(it) }
        binding.calendarCreateEventButton.visibility =
            if (selectedViewModel?.canCreateEvents == true) View.VISIBLE else View.GONE

        // One chip per group, the selected one checked
        binding.calendarGroupChipGroup.removeAllViews()
        viewModels.forEach { viewModel ->
            val chip = Chip(context)
            chip.text = groupName(viewModel)
            chip.isCheckable = true
            chip.isChecked = viewModel.isSelected
            chip.setOnClickListener { delegate.onViewModelSelected(viewModel) }
            binding.calendarGroupChipGroup.addView(chip)
        }

        // Events of the selected group
        eventViewModels = selectedViewModel?.eventViewModels.orEmpty()
        adapter.notifyDataSetChanged()
        binding.calendarSwipeRefreshLayout.isRefreshing = selectedViewModel?.isRefreshing == true

        // The progress bar shows only while no groups exist yet; once there are groups, reloading
        // them leaves the current chips on screen.
        val isLoading = dataSource.isLoadingGroups && viewModels.isEmpty()
        binding.calendarProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The order matters: loading hides any message, then a user who cannot see groups gets the
        // no-groups text, and only then is an empty, non-refreshing selected group told it has no
        // events. For example, canSeeGroups true with a selected group of zero rows and
        // isRefreshing true shows no text, since the refresh spinner is showing.
        val emptyText = when {
            isLoading -> null
            !dataSource.canSeeGroups() -> context.getString(R.string.calendar_no_groups)
            selectedViewModel != null && eventViewModels.isEmpty() && !selectedViewModel.isRefreshing ->
                context.getString(R.string.calendar_no_events)
            else -> null
        }
        binding.calendarEmptyTextView.text = emptyText
        binding.calendarEmptyTextView.visibility = if (emptyText == null) View.GONE else View.VISIBLE
    }

    /** My church stands for the events of all groups. */
    private fun groupName(viewModel: GroupWithEventsViewModel): String =
        if (isMyChurch(viewModel.group)) context.getString(R.string.calendar_all_groups) else viewModel.group.name

    /**
     * All-day events show a single label; other events show their start and end times in the short
     * local style, without the date.
     */
    private fun timeText(event: Event): String =
        if (event.isAllDay) {
            context.getString(R.string.event_all_day)
        } else {
            context.getString(
                R.string.calendar_event_time,
                event.start.toLocalTime().toShortStyleString(context),
                event.end.toLocalTime().toShortStyleString(context)
            )
        }

    // Rows

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = eventViewModels.size

        /**
         * Loading rows get view type 0, which matches neither layout id, so onCreateViewHolder
         * falls to its else branch and makes a bare progress bar.
         */
        override fun getItemViewType(position: Int) = when (eventViewModels[position]) {
            is EventSectionViewModel -> R.layout.row_event_section
            is EventItemViewModel -> R.layout.row_event
            is EventLoadingViewModel -> 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                R.layout.row_event_section -> SectionViewHolder(RowEventSectionBinding.inflate(inflater, parent, false))
                R.layout.row_event -> EventRowViewHolder(RowEventBinding.inflate(inflater, parent, false).root).apply {
                    // The holder reports an event id, and the event is looked up in the current
                    // rows at tap time, so a tap on an id that is no longer present does nothing.
                    onEventSelected = { eventId ->
                        eventViewModels.filterIsInstance<EventItemViewModel>()
                            .firstOrNull { it.event._id == eventId }
                            ?.let { delegate.onEventSelected(it.event) }
                    }
                }
                else -> object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Section rows show the date, event rows fill in title, time, optional location and
            // group name, and a loading row triggers paging. A loading row that is bound again
            // asks again, and nothing is asked when no group is selected.
            when (val viewModel = eventViewModels[position]) {
                is EventSectionViewModel ->
                    (holder as SectionViewHolder).binding.eventSectionDateTextView.text =
                        viewModel.date.toEventDetailStyleString()
                is EventItemViewModel -> {
                    val event = viewModel.event
                    // The row layout is bound afresh on each bind instead of keeping the binding
                    // in the holder.
                    val rowBinding = RowEventBinding.bind(holder.itemView)
                    rowBinding.eventTitleTextView.text = event.title
                    rowBinding.eventTimeTextView.text = timeText(event)
                    rowBinding.eventLocationTextView.text = event.location
                    rowBinding.eventLocationTextView.visibility =
                        if (event.location.isNullOrBlank()) View.GONE else View.VISIBLE
                    rowBinding.eventGroupNameTextView.text = viewModel.group.name
                    holder.itemView.setOnClickListener(MultiArgClickListener(2, event._id, holder))
                }
                // Reaching the loading row asks for the next page.
                is EventLoadingViewModel -> dataSource.selectedViewModel()?.let { delegate.onLoadMoreEvents(it) }
            }
        }
    }

    /**
     * Keeps the section binding, so onBindViewHolder can set the date text without a lookup.
     */
    private class SectionViewHolder(val binding: RowEventSectionBinding) : RecyclerView.ViewHolder(binding.root)
}
