package app.quanonex.church.discover

import app.quanonex.church.model.Group

/**
 * A group card; isLoading while an access request for it is being sent or withdrawn.
 */
data class DiscoverGroupViewModel(
    val group: Group,
    val isLoading: Boolean,
) : DiscoverItemViewModel()
