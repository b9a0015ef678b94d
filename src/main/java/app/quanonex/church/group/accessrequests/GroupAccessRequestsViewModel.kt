package app.quanonex.church.group.accessrequests

/**
 * The rows of a list of access requests.
 */
sealed class GroupAccessRequestsViewModel
