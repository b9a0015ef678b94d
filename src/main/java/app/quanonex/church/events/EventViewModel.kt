package app.quanonex.church.events

/**
 * A row of the events list of a group.
 */
sealed class EventViewModel
