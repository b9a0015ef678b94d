package app.quanonex.church.api.group

/**
 * The order in which the backend returns groups; sent as its name, e.g. sortBy=NAME.
 */
enum class GroupSortOption {
    /**
     * Sorts the groups by their name.
     */
    NAME
}
