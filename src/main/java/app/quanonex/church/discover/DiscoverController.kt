/*
 * Acts as both data source and delegate for the view and registers itself with GroupRepository
 * between onViewCreate and onViewDestroy. Loading runs in a coroutine guarded by the isLoading
 * flag, and the view is told to redraw before and after each load. The view pulls the view models
 * back out of viewModels. Every repository callback only triggers a redraw, so the rows are
 * rebuilt from the repository's current groups and in-flight access requests each time.
 */
package app.quanonex.church.discover

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.model.Church
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMemberState
import app.quanonex.church.model.GroupMemberState.APPROVED
import app.quanonex.church.model.GroupMemberState.PENDING
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.isStart
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.share.ShareUrlBuilder

/**
 * Drives the discover tab: the church's groups apart from the home group; start groups (which
 * admit whoever asks) are featured, the others are cards to request access to.
 */
class DiscoverController(
    private val view: DiscoverView,
    private val church: Church,
    private val shareUrlBuilder: ShareUrlBuilder,
    private val groupRepository: GroupRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), DiscoverView.DataSource, DiscoverView.Delegate, GroupRepository.Observer {

    /**
     * Guards against overlapping loads. It is also what isLoading() reports to the view while a
     * load runs.
     */
    private var isLoading = false

    /**
     * Wired at construction, so the view can call back into this controller before onViewCreate
     * runs.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    // Lifecycle

    override fun onViewCreate() {
        // The observer is registered before the first load, so the updates that load produces
        // reach onGroupsUpdated.
        groupRepository.addObserver(this)
        loadGroups()
    }

    override fun onViewDestroy() {
        // Unregisters before calling the superclass, so repository changes after destruction no
        // longer redraw this view.
        groupRepository.removeObserver(this)
        super.onViewDestroy()
    }

    /**
     * Reloads whenever the signed-in user is updated. An update that arrives while a load is
     * running is dropped by the isLoading guard.
     */
    override fun onSignedInUserUpdated(user: SignedInUser) = loadGroups()

    private fun loadGroups() {
        // A refresh or user update during a load is ignored rather than queued.
        if (isLoading) return
        isLoading = true
        // Redraws with isLoading now true, so the view can show its loading state before the
        // coroutine starts.
        view.notifyDataChanged()
        launchWithSupervisorScope {
            try {
                groupRepository.loadAllGroupsIfAllowed()
            } catch (exception: Exception) {
                // The failure is reported to the view and not rethrown, so the code below still
                // runs.
                view.notifyErrorOccurred(ErrorMessageType.LOADING_GROUPS_FAILED, exception)
            }
            // Reached after success or after a caught failure, so a failed load clears the flag
            // and a later refresh can retry.
            isLoading = false
            view.notifyDataChanged()
        }
    }

    // DataSource

    override fun viewModels(): List<DiscoverViewModel> {
        // Example: with groups [home, A (start, NONE), B (not start, APPROVED)] and
        // canCreateGroups set, featured is [A] with hasNewGroups true, and the other list is
        // [create card, B]. The home group never appears in either list.
        val groups = groupRepository.getAllGroups().filterNot { it.isHomeGroup }
        val (featuredGroups, otherGroups) = groups.partition { it.isStart() }
        // The create card is prepended only to the non-featured list, and only when the church
        // allows groups to be created.
        val createGroupViewModels = if (church.canCreateGroups) listOf(DiscoverCreateGroupViewModel) else emptyList()
        return listOf(
            FeaturedGroupsViewModel(
                hasNewGroups = featuredGroups.any { it.groupMemberState == null || it.groupMemberState == GroupMemberState.NONE },
                appType = church.appType,
                discoverGroupViewModels = featuredGroups.map(::toDiscoverGroupViewModel),
            ),
            DiscoverGroupsViewModel(
                appType = church.appType,
                discoverItemViewModels = createGroupViewModels + otherGroups.map(::toDiscoverGroupViewModel),
            ),
        )
    }

    /**
     * Pairs each group with whether an access request or withdrawal is in flight for its id.
     * Because viewModels reads this on every redraw, the flag stays current.
     */
    private fun toDiscoverGroupViewModel(group: Group) =
        DiscoverGroupViewModel(group, groupRepository.isRequestingOrWithdrawingAccess(group._id))

    override fun isLoading() = isLoading

    override fun groupsToShareIn() = groupRepository.myGroupsWithPermissionToCreatePosts

    override fun shareDiscoverGroupsUrl() = shareUrlBuilder.discoverGroupsUrl()

    // Delegate

    override fun onRefresh() = loadGroups()

    /**
     * Passes both the group and its id in the parameters for the detail page.
     */
    override fun onGroupClicked(group: Group) {
        view.navigateToGroupDetailPage(GroupDetailParameters(group = group, groupId = group._id), TransitionType.PUSH)
    }

    /**
     * A member opens the group; a pending request is withdrawn; anyone else asks for access.
     */
    override fun onAccessButtonClicked(group: Group) {
        // Ignores clicks while a request or withdrawal for this group is still in flight, so
        // repeated taps send only one call.
        if (groupRepository.isRequestingOrWithdrawingAccess(group._id)) return
        // A null state or any state other than APPROVED and PENDING falls to the else branch and
        // requests access.
        when (group.groupMemberState) {
            APPROVED -> onGroupClicked(group)
            PENDING -> launchWithSupervisorScope {
                try {
                    groupRepository.withdrawAccessRequest(group._id)
                } catch (exception: Exception) {
                    // Unlike the load failure, these errors pass a null message type.
                    view.notifyErrorOccurred(null, exception)
                }
            }
            else -> launchWithSupervisorScope {
                try {
                    groupRepository.requestAccess(group._id)
                } catch (exception: Exception) {
                    view.notifyErrorOccurred(null, exception)
                }
            }
        }
    }

    override fun onCreateGroupButtonClicked() = view.navigateToCreateGroupPage()

    /**
     * Opens the post editor in the chosen group with the DISCOVER_GROUPS content type. The groups
     * offered come from groupsToShareIn.
     */
    override fun onShareDiscoverGroupsInGroupClicked(group: Group) =
        view.navigateToCreateOrEditPostPage(CreateOrEditPostParameters(group = group, contentType = PostContentType.DISCOVER_GROUPS))

    // GroupRepository.Observer

    override fun onGroupsUpdated(oldGroups: List<Group>, newGroups: List<Group>, action: GroupRepository.GroupAction) =
        view.notifyDataChanged()

    /**
     * Both repository callbacks ignore their arguments and redraw the whole view. viewModels then
     * rebuilds every row from current repository state.
     */
    override fun onIsRequestingOrWithdrawingAccessUpdated(
        groupId: String,
        isLoading: Boolean,
        groupMemberState: GroupMemberState?
    ) = view.notifyDataChanged()
}
