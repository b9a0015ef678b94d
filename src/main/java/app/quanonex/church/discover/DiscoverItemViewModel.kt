package app.quanonex.church.discover

/**
 * One card among the groups to discover: a group, or the card to create a new group.
 */
sealed class DiscoverItemViewModel

/**
 * The card that leads to creating a group; shown where the church lets its members create groups.
 */
object DiscoverCreateGroupViewModel : DiscoverItemViewModel()
