package app.quanonex.church.main.mychurch

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.datetime.getIsoString
import app.quanonex.church.common.extension.eventbus.postEvent
import app.quanonex.church.donkey.CacheType
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Media
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainView
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.fullscreenmediagallery.FullScreenMediaGalleryParameters
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.model.Church
import app.quanonex.church.model.Group
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LikeType
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.toFullscreenMediaItems
import app.quanonex.church.post.SharedGroup
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.isMyChurch
import app.quanonex.church.post.Post
import app.quanonex.church.post.creatoredit.CreateOrEditPostParameters
import app.quanonex.church.post.detail.PostDetailParameters
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.PostRepository
import app.quanonex.church.repository.PdfRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.share.ShareUrlBuilder
import kotlinx.coroutines.Dispatchers

/**
 * Drives the My Church tab: the user's groups to choose from (the church-wide "my church" group
 * first) and the posts of the chosen one, loaded through PostRepository.
 */
class MyChurchController(
    private val view: MyChurchView,
    private val church: Church,
    private val groupRepository: GroupRepository,
    private val postRepository: PostRepository,
    private val pdfRepository: PdfRepository,
    private val shareUrlBuilder: ShareUrlBuilder,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), MyChurchView.DataSource, MyChurchView.Delegate,
    GroupRepository.Observer, PostRepository.Observer {

    /**
     * Registered at once, so the view can read from this controller from its first draw.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    /** The real home group, which the repository needs to tell whether all posts were fetched. */
    private val homeGroup: Group?
        get() = groupRepository.getMyGroupsWithoutMyChurch().firstOrNull { it.isHomeGroup }

    // Lifecycle

    override fun onViewCreate() {
        // Observers are added before the first load, so its results are not missed.
        groupRepository.addObserver(this)
        postRepository.addObserver(this)
        loadGroupsAndPosts()
    }

    override fun onViewDestroy() {
        // Removed here, or the repositories keep calling a destroyed view.
        groupRepository.removeObserver(this)
        postRepository.removeObserver(this)
        super.onViewDestroy()
    }

    /**
     * A user change may change the groups, so everything is loaded again.
     */
    override fun onSignedInUserUpdated(user: SignedInUser) = loadGroupsAndPosts()

    /** Back on the tab, for one from search, which may have selected another group. */
    override fun onViewResume() {
        super.onViewResume()
        loadPosts(pulledToRefresh = false)
        view.notifyDataChanged()
    }

    private fun loadGroupsAndPosts() {
        launchWithSupervisorScope {
            // Groups are only fetched while no home group is known. A failure is shown, and posts
            // are still asked for.
            if (homeGroup == null) {
                try {
                    groupRepository.loadGroupsIfAllowed()
                } catch (exception: Exception) {
                    view.notifyErrorOccurred(ErrorMessageType.LOADING_GROUPS_FAILED, exception)
                }
            }
            // Does nothing until a selected group and a home group exist.
            loadPosts(pulledToRefresh = false)
            view.notifyDataChanged()
        }
    }

    /**
     * The date the last "load more" asked from. A page that brought no older post leaves the last
     * post where it was, so the same page is not asked for again (a full last page would otherwise
     * be followed by empty pages for ever).
     */
    private var lastLoadMoreDateTime: String? = null

    private fun loadPosts(pulledToRefresh: Boolean, fromDateTime: String? = null) {
        // Any load other than "load more" clears the guard, so the next "load more" may ask again.
        if (fromDateTime == null) lastLoadMoreDateTime = null
        val group = selectedGroup() ?: return
        val homeGroup = homeGroup ?: return
        postRepository.loadPostsIfNeeded(
            group = group,
            homeGroup = homeGroup,
            fromDateTime = fromDateTime,
            pulledToRefresh = pulledToRefresh,
            onlyGetNewItems = false,
            pdfUri = view::pdfUri
        )
    }

    // DataSource

    override fun groups(): List<Group> {
        // Copies carry the selection flag; the repository's groups are not changed.
        val selectedGroupId = selectedGroup()?._id
        return groupRepository.myGroupsWithMyChurch.map { it.copy(isSelected = it._id == selectedGroupId) }
    }

    /** The group chosen before, or else the church-wide group. */
    override fun selectedGroup(): Group? {
        val groups = groupRepository.myGroupsWithMyChurch
        // An id that matches no group falls back to the first group, which is the church-wide one.
        return groups.firstOrNull { it._id == groupRepository.selectedMyChurchGroupId } ?: groups.firstOrNull()
    }

    override fun posts(): List<Post> =
        selectedGroup()?.let { postRepository.getPostsInformation(it._id).posts }.orEmpty()

    override fun isLoadingPosts(): Boolean =
        selectedGroup()?.let { postRepository.getPostsInformation(it._id).isLoading } ?: groupRepository.isLoadingGroups

    override fun canCreatePost(): Boolean = groupRepository.myGroupsWithPermissionToCreatePosts.isNotEmpty()

    override fun church(): Church = church

    // Delegate

    override fun onRefresh() {
        loadPosts(pulledToRefresh = true)
        view.notifyDataChanged()
    }

    /**
     * The page after the last post shown. Only the repository's answer redraws the list: a redraw
     * here would show the last row again and ask again, without end.
     */
    override fun onLoadMorePosts() {
        // No second page is asked for while one is loading.
        if (isLoadingPosts()) return
        // Concept posts are skipped, so only stored posts decide where the next page starts. With
        // no such post nothing is asked.
        val fromDateTime = posts().lastOrNull { !it.isConcept }?.createdAt?.getIsoString() ?: return
        if (fromDateTime == lastLoadMoreDateTime) return
        lastLoadMoreDateTime = fromDateTime
        loadPosts(pulledToRefresh = false, fromDateTime = fromDateTime)
    }

    override fun onGroupSelected(group: Group) {
        groupRepository.selectedMyChurchGroupId = group._id
        loadPosts(pulledToRefresh = false)
        view.notifyDataChanged()
    }

    /** A new post goes to the selected group, unless that is the church-wide one. */
    override fun onCreatePostButtonClicked() {
        // Null leaves the choice of group to the create page.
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

    // A row's buttons

    override fun onImageOrVideoClicked(post: Post, imageOrVideo: ImageOrVideo) {
        view.navigateToFullscreenMediaGalleryPage(
            FullScreenMediaGalleryParameters(
                mediaList = post.imagesAndVideos.toFullscreenMediaItems(),
                selectedMediaItemIndex = post.imagesAndVideos.indexOf(imageOrVideo).coerceAtLeast(0)
            )
        )
    }

    override fun onPdfClicked(pdf: Pdf) {
        when (pdf) {
            is LocalPdf -> view.navigateToShowPdfPage(pdf)
            is RemotePdf -> launchWithSupervisorScope { pdfRepository.downloadOrOpenPdf(view, pdf) }
        }
    }

    override fun onLinkPreviewClicked(linkPreviewResponse: LinkPreviewResponse) = view.openUrl(linkPreviewResponse.url)

    override fun onSharedGroupClicked(sharedGroup: SharedGroup) {
        // A deleted shared group is not opened.
        if (sharedGroup.isDeleted) return
        view.navigateToGroupDetailPage(GroupDetailParameters(groupId = sharedGroup.id), TransitionType.PUSH)
    }

    /** The like shows at once; the repository takes it back when the backend refuses it. */
    override fun onLikeSelected(post: Post, likeType: LikeType?) {
        // The stored post is used when there is one, so the like is applied to its latest state.
        val currentPost = postRepository.getLocalPost(post.id) ?: post
        launchWithSupervisorScope {
            try {
                postRepository.likePost(currentPost, likeType)
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            }
        }
    }

    override fun onLikesClicked(post: Post) {
        launchWithSupervisorScope {
            try {
                view.showLikes(postRepository.getLikes(post.id))
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            }
        }
    }

    override fun onCommentClicked(post: Post) {
        view.navigateToPostDetailPage(
            PostDetailParameters(groupId = post.groupId, postId = post.id, postType = post.type, showComments = true),
            TransitionType.PUSH
        )
    }

    /** A discover-groups invitation opens the Discover tab. */
    override fun onDiscoverGroupsClicked() {
        // CLEAR_TOP returns to the existing main screen instead of stacking a new one.
        view.navigateToMainPage(MainParameters(activeTab = MainView.Tab.DISCOVER), TransitionType.PUSH, IntentFlagType.CLEAR_TOP)
    }

    /** Into any group the user may post in but the post's own, or as a link. */
    override fun onShareClicked(post: Post) {
        view.showShareSheet(
            post,
            groupRepository.myGroupsWithPermissionToCreatePosts.filter { it._id != post.groupId },
            shareUrlBuilder.postUrl(post.groupId, post.id)
        )
    }

    override fun onSharePostInGroupClicked(group: Group, post: Post) {
        view.navigateToCreateOrEditPostPage(CreateOrEditPostParameters(group = group, sharedPost = post))
    }

    // GroupRepository.Observer

    override fun onGroupsUpdated(oldGroups: List<Group>, newGroups: List<Group>, action: GroupRepository.GroupAction) {
        // The selected group or the home group may have changed, so the posts are asked for again.
        loadPosts(pulledToRefresh = false)
        view.notifyDataChanged()
    }

    // PostRepository.Observer

    override fun onPostsUpdated(groupId: String, posts: List<Post>) {
        // Updates to other groups do not redraw this tab.
        if (groupId == selectedGroup()?._id) view.notifyDataChanged()
    }

    /** What shows the draft sends it: a new post (or a concept edited before it was sent). */
    override fun onConceptPostCreatedOrEdited(post: Post) = createOrEditPost(post)

    override fun onPostEdited(post: Post) = createOrEditPost(post)

    /**
     * The draft's local images, videos and PDF become files, and the repository sends them with the
     * post; the stored post then takes the draft's place. The draft is marked as uploading first, so
     * an observer added meanwhile does not send it again. The work runs in the repository's scope,
     * as it outlives this tab when the main screen is built anew. On failure the draft is kept as it
     * was and the error is shown by the screen in front.
     */
    private fun createOrEditPost(draft: Post) {
        // A draft already uploading is not sent twice.
        if (draft.hasStartedUploading) return
        // The copy is sent; the untouched draft is kept to put back on failure.
        val post = draft.copy(uploadProgress = 0)
        postRepository.notifyPostUpdated(post)
        postRepository.launchWithSupervisorScope(Dispatchers.IO) {
            try {
                // Compression progress is not shown here.
                val onCompressProgressUpdated: (Media, Int) -> Unit = { _, _ -> }
                postRepository.createOrEditPost(
                    post,
                    view.localImagesToFiles(CacheType.POST_MEDIA, post.localImages, onCompressProgressUpdated),
                    view.localVideosToFiles(CacheType.POST_MEDIA, post.localVideos, onCompressProgressUpdated),
                    view.localPdfsToFiles(CacheType.POST_MEDIA, post.localPdfs, onCompressProgressUpdated),
                    view::pdfUri
                )
            } catch (exception: Exception) {
                // The draft comes back as it was before the upload started.
                postRepository.notifyPostUpdated(draft)
                // Sent as an event, since this tab's view may be gone by now.
                postEvent(DonkeyError(exception))
            }
        }
    }
}
