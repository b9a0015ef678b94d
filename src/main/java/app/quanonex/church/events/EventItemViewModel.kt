package app.quanonex.church.events

import app.quanonex.church.model.Event
import app.quanonex.church.model.Group

/**
 * An event with the group it belongs to; isFirst and isLast place it within its day.
 */
data class EventItemViewModel(
    val group: Group,
    val event: Event,
    val isFirst: Boolean,
    val isLast: Boolean,
) : EventViewModel()
