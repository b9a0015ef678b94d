package app.quanonex.church.main.calendar

import app.quanonex.church.events.EventViewModel
import app.quanonex.church.model.Group
import org.joda.time.DateTime

/**
 * A group of the calendar with its events. homeGroup is the church's own group; isCurrentGroup marks
 * the group that is selected by default.
 */
data class GroupWithEventsViewModel(
    val group: Group,
    val homeGroup: Group,
    val eventViewModels: List<EventViewModel>,
    val nextEventStart: DateTime?,
    val canCreateEvents: Boolean,
    val isCurrentGroup: Boolean,
    val isRefreshing: Boolean,
    val isSelected: Boolean,
)

/**
 * A group counts as fetched once a page brought events or left a start to fetch more from; a
 * group without any events is asked again.
 */
fun hasFetchedEventsAtLeastOneTime(viewModel: GroupWithEventsViewModel): Boolean =
    viewModel.eventViewModels.isNotEmpty() || viewModel.nextEventStart != null
