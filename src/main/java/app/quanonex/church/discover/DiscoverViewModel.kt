package app.quanonex.church.discover

/**
 * One section of the discover screen: the featured groups or the groups to discover.
 */
sealed class DiscoverViewModel
