package app.quanonex.church.events

import org.joda.time.DateTime

/**
 * The last row while more events can be fetched, from nextEventStart on.
 */
data class EventLoadingViewModel(val nextEventStart: DateTime) : EventViewModel()
