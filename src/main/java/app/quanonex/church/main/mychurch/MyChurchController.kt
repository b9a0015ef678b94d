package app.quanonex.church.main.mychurch

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.model.Group
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.isMyChurch
import app.quanonex.church.post.Post
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.post.detail.PostDetailParameters
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.PostRepository
import app.quanonex.church.repository.SessionRepository

/**
 * Drives the My Church tab: the user's groups to choose from (the church-wide "my church" group
 * first) and the posts of the chosen one, loaded through PostRepository.
 */
class MyChurchController(
    private val view: MyChurchView,
    private val groupRepository: GroupRepository,
    private val postRepository: PostRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), MyChurchView.DataSource, MyChurchView.Delegate,
    GroupRepository.Observer, PostRepository.Observer {

    init {
        view.dataSource = this
        view.delegate = this
    }

    /** The real home group, which the repository needs to tell whether all posts were fetched. */
    private val homeGroup: Group?
        get() = groupRepository.getMyGroupsWithoutMyChurch().firstOrNull { it.isHomeGroup }

    // Lifecycle

    override fun onViewCreate() {
        groupRepository.addObserver(this)
        postRepository.addObserver(this)
        loadGroupsAndPosts()
    }

    override fun onViewDestroy() {
        groupRepository.removeObserver(this)
        postRepository.removeObserver(this)
        super.onViewDestroy()
    }

    override fun onSignedInUserUpdated(user: SignedInUser) = loadGroupsAndPosts()

    /** Back on the tab, for one from search, which may have selected another group. */
    override fun onViewResume() {
        super.onViewResume()
        loadPosts(pulledToRefresh = false)
        view.notifyDataChanged()
    }

    private fun loadGroupsAndPosts() {
        launchWithSupervisorScope {
            if (homeGroup == null) {
                try {
                    groupRepository.loadGroupsIfAllowed()
                } catch (exception: Exception) {
                    view.notifyErrorOccurred(ErrorMessageType.LOADING_GROUPS_FAILED, exception)
                }
            }
            loadPosts(pulledToRefresh = false)
            view.notifyDataChanged()
        }
    }

    private fun loadPosts(pulledToRefresh: Boolean) {
        val group = selectedGroup() ?: return
        val homeGroup = homeGroup ?: return
        postRepository.loadPostsIfNeeded(
            group = group,
            homeGroup = homeGroup,
            fromDateTime = null,
            pulledToRefresh = pulledToRefresh,
            onlyGetNewItems = false,
            pdfUri = view::pdfUri
        )
    }

    // DataSource

    override fun groups(): List<Group> {
        val selectedGroupId = selectedGroup()?._id
        return groupRepository.myGroupsWithMyChurch.map { it.copy(isSelected = it._id == selectedGroupId) }
    }

    /** The group chosen before, or else the church-wide group. */
    override fun selectedGroup(): Group? {
        val groups = groupRepository.myGroupsWithMyChurch
        return groups.firstOrNull { it._id == groupRepository.selectedMyChurchGroupId } ?: groups.firstOrNull()
    }

    override fun posts(): List<Post> =
        selectedGroup()?.let { postRepository.getPostsInformation(it._id).posts }.orEmpty()

    override fun isLoadingPosts(): Boolean =
        selectedGroup()?.let { postRepository.getPostsInformation(it._id).isLoading } ?: groupRepository.isLoadingGroups

    override fun canCreatePost(): Boolean = groupRepository.myGroupsWithPermissionToCreatePosts.isNotEmpty()

    // Delegate

    override fun onRefresh() {
        loadPosts(pulledToRefresh = true)
        view.notifyDataChanged()
    }

    override fun onGroupSelected(group: Group) {
        groupRepository.selectedMyChurchGroupId = group._id
        loadPosts(pulledToRefresh = false)
        view.notifyDataChanged()
    }

    /** A new post goes to the selected group, unless that is the church-wide one. */
    override fun onCreatePostButtonClicked() {
        val group = selectedGroup()?.takeUnless { isMyChurch(it) }
        view.navigateToCreateOrEditPostPage(CreateOrEditPostParameters(group = group))
    }

    override fun onSearchButtonClicked() = view.navigateToSearchPage()

    override fun onPostSelected(post: Post) {
        view.navigateToPostDetailPage(
            PostDetailParameters(groupId = post.groupId, postId = post.id, postType = post.type),
            TransitionType.PUSH
        )
    }

    // GroupRepository.Observer

    override fun onGroupsUpdated(oldGroups: List<Group>, newGroups: List<Group>, action: GroupRepository.GroupAction) {
        loadPosts(pulledToRefresh = false)
        view.notifyDataChanged()
    }

    // PostRepository.Observer

    override fun onPostsUpdated(groupId: String, posts: List<Post>) {
        if (groupId == selectedGroup()?._id) view.notifyDataChanged()
    }
}
