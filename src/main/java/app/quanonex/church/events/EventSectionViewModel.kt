package app.quanonex.church.events

import org.joda.time.LocalDate

/**
 * The header of the events of one day.
 */
data class EventSectionViewModel(val date: LocalDate) : EventViewModel()
