/*
 * Immutable data holder for featured groups, with a new-groups flag, an app type and the group
 * view models.
 */
package app.quanonex.church.discover

import app.quanonex.church.model.AppType

data class FeaturedGroupsViewModel(
    val hasNewGroups: Boolean,
    val appType: AppType,
    val discoverGroupViewModels: List<DiscoverGroupViewModel>,
) : DiscoverViewModel()
