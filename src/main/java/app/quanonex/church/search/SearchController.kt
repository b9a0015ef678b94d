/*
 * Runs the search screen: it serves the view a list of rows built from the cached groups and from
 * paged post and comment search results, and handles the view's taps by navigating or by starting
 * a search. The search state is held in `query`, `page`, `totalNumberOfPages`, `isSearching` and
 * `postsAndComments`, and `mapViewModels` rebuilds the whole row list from that state before each
 * `notifyDataChanged`. A new search cancels the previous request and waits for it to end before
 * starting. The controller observes PDF downloads from `onViewCreate` until `onViewDestroy`, and
 * each update patches the matching rows in place.
 */
package app.quanonex.church.search

import android.content.res.Resources

import app.quanonex.church.api.search.PostOrCommentType
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.launchWithSupervisorScopeAndReturnJob
import app.quanonex.church.common.extension.core.toSpannableString
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.deeplink.DeepLinkRepository
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.fullscreenmediagallery.FullScreenMediaGalleryParameters
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.main.MainView
import app.quanonex.church.model.Church
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.hasMatch
import app.quanonex.church.model.isApprovedMember
import app.quanonex.church.model.toFullscreenMediaItems
import app.quanonex.church.post.detail.PostDetailParameters
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.PdfRepository
import app.quanonex.church.repository.SearchRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.search.models.PostOrComment
import app.quanonex.church.search.models.SearchGroup
import app.quanonex.church.search.models.creatorName
import app.quanonex.church.search.models.imagesAndVideos
import app.quanonex.church.search.models.toSearchGroup

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class SearchController(
    private val view: SearchView,
    private val resources: Resources,
    private val church: Church,
    private val groupRepository: GroupRepository,
    private val searchRepository: SearchRepository,
    private val deepLinkRepository: DeepLinkRepository,
    private val pdfRepository: PdfRepository,
    private val searchResultsHighlighter: SearchResultsHighlighter,
    sessionRepository: SessionRepository
) : DonkeyController(
    view = view,
    sessionRepository = sessionRepository
), SearchView.DataSource, SearchView.Delegate, PdfRepository.Observer {

    /**
     * The ranges in `mapViewModels` use this count: if the view reports 4 columns, it is 3, and a
     * combined group count from 1 to 3 goes into one shared row.
     */
    private val numberOfColumns = view.numberOfColumns() - 1
    /**
     * Returned as is by `viewModels()`, and swapped for a freshly built list on every change
     * rather than edited.
     */
    private var viewModels: List<SearchViewModel> = emptyList()
    /**
     * Grows page by page while one query is paged and is cleared when the query becomes blank.
     */
    private var postsAndComments = emptyList<PostOrComment>()

    /**
     * Starting both values at 1 makes `hasMorePages` false until a search reports its page count.
     */
    private var totalNumberOfPages = 1
    private var page = 1

    /**
     * While true, `mapViewModels` appends a loading row and `onLoadMore` will not request another
     * page.
     */
    private var isSearching = false

    private var query: String = ""
    /**
     * The only handle on the request in flight, so the next search or a blank query can cancel it.
     */
    private var searchJob: Job? = null

    /**
     * The view is wired to this controller in the constructor, so it can ask for rows as soon as
     * it exists.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    override fun onViewCreate() {
        super.onViewCreate()
        // Shows the groups already cached, with no query filter, while `loadAllGroups` fetches
        // fresh ones and rebuilds the list.
        launchWithSupervisorScope(Dispatchers.IO) {
            viewModels = mapViewModels("")
            view.notifyDataChanged()
        }
        loadAllGroups()
        pdfRepository.addObserver(this)
    }

    private fun loadAllGroups() {
        launchWithSupervisorScope(Dispatchers.IO) {
            // A failed load leaves the list as first built and reports no error.
            try {
                groupRepository.loadAllGroupsIfAllowed()
                viewModels = mapViewModels("")
                view.notifyDataChanged()
            } catch (ignore: Exception) {
                // Ignore exception, nothing done here on failure.
            }
        }
    }

    override fun canCreateGroups(): Boolean {
        return church.canCreateGroups
    }

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onCreateGroupButtonClicked() {
        view.navigateToCreateGroupPage()
    }

    override fun onGroupSelected(group: SearchGroup) {
        // Groups the user already belongs to are opened by selecting them on the My Church tab and
        // leaving search. Other groups open their detail page as a modal.
        if (group.isMember) {
            groupRepository.selectedMyChurchGroupId = group.id
            deepLinkRepository.activeTab = MainView.Tab.MY_CHURCH
            view.navigateBack()
        } else {
            view.navigateToGroupDetailPage(
                GroupDetailParameters(
                    groupId = group.id,
                    image = group.image
                ),
                transitionType = TransitionType.MODAL_PUSH
            )
        }
    }

    override fun onImageOrVideoSelected(viewModel: SearchPostOrCommentViewModel, imageOrVideo: ImageOrVideo) {
        // `indexOf` gives -1 when the tapped item is not in the post's media list.
        val imagesAndVideos = viewModel.postOrComment.imagesAndVideos
        val parameters = FullScreenMediaGalleryParameters(
            mediaList = imagesAndVideos.toFullscreenMediaItems(),
            selectedMediaItemIndex = imagesAndVideos.indexOf(imageOrVideo)
        )
        view.navigateToFullscreenMediaGalleryPage(parameters)
    }

    override fun onLinkPreviewSelected(linkPreviewResponse: LinkPreviewResponse) {
        view.openUrl(linkPreviewResponse.url)
    }

    override fun onLoadMore() {
        // The `isSearching` guard stops a scroll to the bottom from firing a second request for
        // the same next page.
        if (!isSearching && hasMorePages) {
            searchIfNeeded(query, page + 1)
        }
    }

    override fun onPdfSelected(pdf: Pdf) {
        // Only remote PDFs are downloaded or opened. Any other kind of PDF is ignored.
        launchWithSupervisorScope {
            when (pdf) {
                is RemotePdf -> pdfRepository.downloadOrOpenPdf(view, pdf)
                else -> return@launchWithSupervisorScope
            }
        }
    }

    override fun onPdfUpdated(remotePdf: RemotePdf, exception: Exception?) {
        // The rows are patched before the error is reported, so the view shows the latest PDF
        // state even when the download failed.
        viewModels = viewModels.updateWith(remotePdf)
        view.notifyDataChanged()
        exception?.let {
            onErrorOccurred(error = DonkeyError(exception = it))
        }
    }

    override fun onPostOrCommentSelected(viewModel: SearchPostOrCommentViewModel) {
        val postOrComment = viewModel.postOrComment
        // For a comment, the detail page opens its parent post (`postId`) and scrolls to the
        // comment via `commentId`, with comments shown. For a post, its own `id` is used, with no
        // comment id and `showComments` false.
        val postId = when (postOrComment.type) {
            PostOrCommentType.COMMENT -> postOrComment.postId
            else -> postOrComment.id
        }
        val commentId = when (postOrComment.type) {
            PostOrCommentType.COMMENT -> postOrComment.id
            else -> null
        }
        view.navigateToPostDetailPage(
            PostDetailParameters(
                groupId = postOrComment.groupId,
                postType = postOrComment.postType,
                postId = postId,
                commentId = commentId,
                showComments = commentId != null
            )
        )
    }

    override fun onSearchQueryChanged(query: String) {
        // Every change of the query, including clearing it, restarts at page 1.
        searchIfNeeded(query, 1)
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        // Matches the `addObserver` call in `onViewCreate`, so updates stop once the view is gone.
        pdfRepository.removeObserver(this)
    }

    override fun viewModels(): List<SearchViewModel> {
        return viewModels
    }

    /**
     * Rows come in this order: group rows, then the posts section, then an optional loading row.
     * The `query` parameter filters groups and drives highlighting, while the posts are read from
     * the `postsAndComments` field.
     */
    private suspend fun mapViewModels(query: String): List<SearchViewModel> {
        // Both group lists are split by approved membership, and a blank query keeps every group
        // in its list.
        val myGroups = groupRepository
            .getAllGroups()
            .filter { it.isApprovedMember() }
            .let {
                if (query.isNotBlank()) it.filter { group -> group.hasMatch(query) } else it
            }.map { it.toSearchGroup() }
        val discoverGroups = groupRepository
            .getAllGroups()
            .filter { !it.isApprovedMember() }
            .let {
                if (query.isNotBlank()) it.filter { group -> group.hasMatch(query) } else it
            }.map { it.toSearchGroup() }
        val mutableList = mutableListOf<SearchViewModel>()
        // All groups fit in a single row, so show them together
        if ((1..numberOfColumns).contains(myGroups.size + discoverGroups.size)) {
            mutableList.add(SearchMyAndDiscoverGroupsViewModel(myGroups, discoverGroups))
        } else {
            when {
                (1..numberOfColumns).contains(myGroups.size) -> {
                    mutableList.add(SearchMyAndDiscoverGroupsViewModel(myGroups, emptyList()))
                }
                else -> {
                    // More of my groups than fit in one row get a section header and their own
                    // row, while none at all adds nothing.
                    if (myGroups.isNotEmpty()) {
                        mutableList.add(SearchSectionViewModel(SearchSectionType.MY_GROUPS))
                        mutableList.add(SearchMyGroupsViewModel(myGroups))
                    }
                }
            }
            when {
                (1..numberOfColumns).contains(discoverGroups.size) -> {
                    mutableList.add(SearchMyAndDiscoverGroupsViewModel(emptyList(), discoverGroups))
                }
                discoverGroups.isNotEmpty() -> {
                    mutableList.add(SearchSectionViewModel(SearchSectionType.DISCOVER_GROUPS))
                    mutableList.add(SearchDiscoverGroupsViewModel(discoverGroups))
                }
            }
        }
        if (postsAndComments.isNotEmpty()) {
            mutableList.add(SearchSectionViewModel(SearchSectionType.POSTS_AND_COMMENTS))
            // Each result's creator, message, first PDF name and first link preview are
            // highlighted against the query, with a different `charactersBeforeMatch` passed for
            // each field.
            val searchPostsAndComments = postsAndComments.map { postOrComment ->
                SearchPostOrCommentViewModel(
                    postOrComment = postOrComment,
                    creatorSpannableString = postOrComment.creatorName?.let {
                        searchResultsHighlighter.getSpannableWithHighlights(
                            text = it,
                            query = query,
                            charactersBeforeMatch = 25
                        )
                    } ?: creatorName(postOrComment, resources).toSpannableString(),
                    messageSpannableString = searchResultsHighlighter.getSpannableWithHighlights(
                        text = postOrComment.message,
                        query = query,
                        charactersBeforeMatch = 75
                    ),
                    pdfNameSpannableString = searchResultsHighlighter.getSpannableWithHighlights(
                        text = postOrComment.pdfs.firstOrNull()?.name,
                        query = query,
                        charactersBeforeMatch = 10
                    ),
                    linkPreviewTitleSpannableString = searchResultsHighlighter.getSpannableWithHighlights(
                        text = postOrComment.linkPreviews.firstOrNull()?.title,
                        query = query,
                        charactersBeforeMatch = 10
                    ),
                    linkPreviewDescriptionSpannableString = searchResultsHighlighter.getSpannableWithHighlights(
                        text = postOrComment.linkPreviews.firstOrNull()?.description,
                        query = query,
                        charactersBeforeMatch = 10
                    )
                )
            }
            mutableList.addAll(searchPostsAndComments)
        }
        // The loading row carries the total page count and stays visible while more pages remain
        // or a request is running.
        if (hasMorePages || isSearching) {
            mutableList.add(SearchLoadingViewModel(totalNumberOfPages))
        }
        return mutableList.toList()
    }

    private fun searchIfNeeded(query: String, page: Int) {
        launchWithSupervisorScope(Dispatchers.IO) {
            // The query and page are stored inside the coroutine, so `onLoadMore` later pages
            // through whichever query was last submitted.
            this@SearchController.query = query
            this@SearchController.page = page
            when (query.isNotBlank()) {
                true -> search(query, page)
                false -> {
                    isSearching = false
                    // Cancelling and waiting here keeps a search that is still running from
                    // filling `postsAndComments` again after it is cleared below.
                    searchJob?.cancelAndJoin()
                    this@SearchController.page = 1
                    totalNumberOfPages = 1
                    postsAndComments = emptyList()
                    viewModels = mapViewModels(query)
                    view.notifyDataChanged()
                }
            }
        }
    }

    private suspend fun search(query: String, page: Int) {
        // Waiting for the old job to end means only one request at a time writes the shared search
        // fields.
        searchJob?.cancelAndJoin()
        searchJob = launchWithSupervisorScopeAndReturnJob(Dispatchers.IO) {
            try {
                // Rebuilding with `isSearching` set shows the loading row and the re-filtered
                // groups before the network call returns.
                isSearching = true
                viewModels = mapViewModels(query)
                view.notifyDataChanged()
                // Trailing spaces are trimmed before the query is sent, and the view is handed as
                // a callback so the repository can trigger refreshes itself.
                val result = searchRepository.search(
                    query = query.trimEnd(),
                    page = page,
                    callback = view::notifyDataChanged
                )
                // Page 1 replaces the previous results, and later pages append: 20 results plus a
                // second page of 20 gives 40 rows.
                postsAndComments = when (page) {
                    1 -> result.results.postsAndComments
                    else -> postsAndComments + result.results.postsAndComments
                }
                totalNumberOfPages = result.numberOfPages
                isSearching = false
                viewModels = mapViewModels(query)
                view.notifyDataChanged()
            } catch (e: Exception) {
                // On failure, the earlier results and page count are kept, the flag is cleared and
                // the error is reported through the base controller.
                isSearching = false
                view.notifyDataChanged()
                onErrorOccurred(error = DonkeyError(exception = e))
            }
        }
    }

    /**
     * For example, on page 2 of 3 this is true, and on page 3 of 3 it is false.
     */
    private val hasMorePages
        get() = page < totalNumberOfPages

    /**
     * Only search results whose pdfs include one with the same key are changed. Their pdf list
     * keeps its order, with the updated pdf in place of the one with its key.
     */
    private fun List<SearchViewModel>.updateWith(remotePdf: RemotePdf): List<SearchViewModel> {
        // Rows of other types, and results without a matching key, are returned as the same
        // instances. Matching results are rebuilt with `copy`.
        return map { model ->
            when (model) {
                is SearchPostOrCommentViewModel -> {
                    when (model.postOrComment.pdfs.firstOrNull { it.key == remotePdf.key } != null) {
                        true -> {
                            model.copy(
                                postOrComment = model.postOrComment.copy(
                                    pdfs = model.postOrComment.pdfs.map { if (it.key == remotePdf.key) remotePdf else it }
                                )
                            )
                        }
                        false -> model
                    }
                }
                else -> model
            }
        }
    }
}
