/*
 * Backs a screen for writing a new post or editing an existing one, acting as the view's data
 * source and delegate and as the link preview handler's delegate. The parts of a post (message,
 * PDF, images and videos, shared post or group, giving fundraiser, link preview) live in separate
 * mutable fields; assigning `post` spreads an existing post into them. View callbacks change those
 * fields and then call `view.notifyDataChanged()`, so the view re-reads everything through the
 * getters. The `can*` checks keep most attachment kinds from being combined. On finish, the fields
 * are folded back into a copy of the edited post or into a new concept post, which is handed to
 * `PostRepository` before navigating to the main page.
 */
package app.quanonex.church.post.creatoredit

import android.content.res.Resources
import android.net.Uri
import android.os.Parcelable
import app.quanonex.church.choosemedia.ChooseMediaParameters
import app.quanonex.church.choosemedia.toChooseMediaItems
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.fullscreenmediagallery.FullScreenMediaGalleryParameters
import app.quanonex.church.linkpreview.LinkPreviewHandler
import app.quanonex.church.linkpreview.LinkPreviewRepository
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.linkpreview.LinkPreviewState
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainView
import app.quanonex.church.main.giving.selectaction.GivingAction
import app.quanonex.church.main.giving.selectaction.postMessage
import app.quanonex.church.model.Church
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.Image
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.Video
import app.quanonex.church.model.getName
import app.quanonex.church.model.toFullscreenMediaItems
import app.quanonex.church.model.toLinkPreview
import app.quanonex.church.model.toUser
import app.quanonex.church.model.toWebLinkPreviewResponse
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.SharedGroup
import app.quanonex.church.post.createConceptPost
import app.quanonex.church.post.sharedPost
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.PostRepository
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.Dispatchers

/**
 * The `linkPreviewRepository` and `sessionRepository` arguments are not kept as fields: the first
 * only supplies the link preview API and the second goes to `DonkeyController`.
 */
class CreateOrEditPostController(
    private val view: CreateOrEditPostView,
    private val church: Church,
    private val groupRepository: GroupRepository,
    private val postRepository: PostRepository,
    linkPreviewRepository: LinkPreviewRepository,
    private val resources: Resources,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    CreateOrEditPostView.DataSource,
    CreateOrEditPostView.Delegate,
    LinkPreviewHandler.Delegate
{

    // Core
    private var isFinishing: Boolean = false

    // Parameters
    private val parameters: CreateOrEditPostParameters? = view.parameters

    // Core
    private var post: Post? = null
        set(value) {
            // A null post leaves the working fields untouched. Only the first PDF, the first local
            // PDF and the first link preview are kept. Assigning `sharedPost` and `sharedGroup`
            // also sets their ids through their setters, but the next lines then overwrite those
            // ids with the post's own stored ids, so the post's ids win.
            field = value
            if (value != null) {
                contentType = value.contentType
                fundraiser = value.fundraiser
                sharedPost = value.sharedPost
                sharedPostId = value.sharedPostId
                sharedGroup = value.sharedGroup
                sharedGroupId = value.sharedGroupId
                message = value.message
                remotePdf = value.pdfs.firstOrNull()
                localPdf = value.localPdfs.firstOrNull()
                videos = value.videos
                localVideos = value.localVideos
                images = value.images
                localImages = value.localImages
                linkPreviewResponse = value
                    .linkPreviews
                    .firstOrNull()
                    ?.toWebLinkPreviewResponse()
            }
        }

    // Data
    private var group: Group? = parameters?.group
    // Keeps `sharedGroupId` in step with the group, so clearing the group also clears the id that
    // `hasSharedGroup` reads.
    private var sharedGroup: SharedGroup? = null
        set(value) {
            field = value
            sharedGroupId = value?.id
        }
    // Same pairing as `sharedGroup`: `hasSharedPost` depends on `sharedPostId`, which this setter
    // keeps in step.
    private var sharedPost: Post? = null
        set(value) {
            field = value
            sharedPostId = value?.id
        }
    // Read once in `onViewCreate` to open a picker automatically, then reset to NORMAL.
    private var createPostStyle: CreatePostStyle = parameters?.createPostStyle ?: CreatePostStyle.NORMAL
    private var fundraiser: PostFundraiser? = parameters?.fundraiser
    private var contentType: PostContentType = parameters?.contentType ?: PostContentType.NORMAL
    private var sharedGroupId: String? = null
    private var sharedPostId: String? = null
    private var message: String? = parameters?.message
    private var remotePdf: RemotePdf? = null
    private var localPdf: LocalPdf? = null
    private var videos: List<Video> = listOf()
    private var images: List<Image> = listOf()
    private var localVideos: List<LocalVideo> = listOf()
    private var localImages: List<LocalImage> = listOf()
    private var linkPreviewResponse: LinkPreviewResponse? = null
    // The controller itself is passed as the coroutine scope, so the handler's work runs in the
    // controller's scope.
    private val linkPreviewHandler = LinkPreviewHandler(
        linkPreviewApi = linkPreviewRepository.linkPreviewApi,
        coroutineScope = this
    )

    // Order matters here. `post` goes through its setter first; the `sharedGroup` and `sharedPost`
    // parameters are then assigned after it, so they replace what the post supplied, and a null
    // parameter also clears the matching id.
    init {
        view.dataSource = this
        view.delegate = this
        linkPreviewHandler.delegate = this
        post = parameters?.post
        sharedGroup = parameters?.sharedGroup
        sharedPost = parameters?.sharedPost
    }

    // A message counts only if any attached local PDF is valid. For example, "Hi" with a 12 MB
    // local PDF fails both of the first two clauses, while a blank message with a small PDF whose
    // thumbnail has loaded passes. A link preview or giving content type on its own is not enough.
    override fun canFinish(): Boolean {
        return hasMessage && (!hasLocalPdf || hasValidLocalPdf) ||
                !hasMessage && hasValidLocalPdf ||
                hasRemotePdf ||
                hasImagesOrVideos ||
                hasSharedPost ||
                hasSharedGroup ||
                hasSharedDiscoverGroups
    }
    // Giving may sit only beside a message. Here `localPdf` is tested for presence rather than
    // validity, so even an oversized PDF blocks it.
    override fun canSelectGivingAction(): Boolean {
        return !hasSharedDiscoverGroups &&
                !hasSharedGroup &&
                !hasSharedPost &&
                !hasImagesOrVideos &&
                localPdf == null &&
                remotePdf == null &&
                !hasWebLinkPreview
    }
    // Existing images or videos do not block this, so more media can be added to them.
    override fun canSelectMedia(): Boolean {
        return !hasSharedDiscoverGroups &&
                !hasSharedGroup &&
                !hasSharedPost &&
                localPdf == null &&
                remotePdf == null &&
                !hasWebLinkPreview &&
                !hasGivingInfo
    }
    // An existing PDF does not block this, and a new selection replaces it in `localPdfSelected`.
    override fun canSelectPdf(): Boolean {
        return !hasSharedDiscoverGroups &&
                !hasSharedGroup &&
                !hasSharedPost &&
                !hasImagesOrVideos &&
                !hasWebLinkPreview &&
                !hasGivingInfo
    }
    override fun church() = church
    override fun contentType() = contentType
    override fun fundraiser() = fundraiser
    override fun group() = group
    override fun groups() = groupsWithPermissionToCreatePosts
    override fun imagesOrVideos() = allImagesAndVideos
    // True for a published post or one flagged as editing. With no post, both comparisons are
    // against null and yield false.
    override fun isEditing() = post?.isConcept == false || post?.isEditing == true
    override fun linkPreviewResponse() = linkPreviewResponse
    override fun linkPreviewState() = linkPreviewHandler.state
    override fun localPdf() = localPdf
    // The 10 MB limit that localPdfSelected and hasValidLocalPdf check as well.
    override fun maxPdfSize() = 10_000_000L
    override fun message() = message
    override fun onBackButtonClicked() {
        backButtonClicked()
    }
    override fun onChooseMediaButtonClicked() {
        navigateToChoosePhotoPage()
    }
    override fun onDeleteGivingViewButtonClicked() {
        deleteGiving()
    }
    override fun onDeleteImageOrVideoButtonClicked(imageOrVideo: ImageOrVideo) {
        deleteImageOrVideo(imageOrVideo)
    }
    // The argument is ignored; the handler clears its own state and reports back through
    // `onLinkPreviewUpdated`.
    override fun onDeleteLinkPreviewButtonClicked(linkPreviewResponse: LinkPreviewResponse?) {
        linkPreviewHandler.linkPreviewDeleted()
    }
    override fun onDeletePdfButtonClicked(pdf: Pdf) {
        pdfDeleted(pdf)
    }
    override fun onDeleteSharedDiscoverGroupsButtonClicked() {
        deleteSharedDiscoverGroups()
    }
    override fun onDeleteSharedGroupButtonClicked() {
        deleteSharedGroup()
    }
    override fun onDeleteSharedPostButtonClicked() {
        deleteSharedPost()
    }
    override fun onFinishButtonClicked() {
        notifyPostCreatedOrEditedAndNavigateBackIfPossible()
    }
    // Replaces whatever message was typed with text built from the giving action.
    override fun onGivingActionSelected(givingAction: GivingAction) {
        fundraiser = givingAction.fundraiser
        contentType = PostContentType.GIVING
        message = givingAction.postMessage(resources)
        view.notifyDataChanged()
    }
    override fun onGroupSelected(group: Group) {
        groupSelected(group = group)
    }
    override fun onImageOrVideoButtonClicked(imageOrVideo: ImageOrVideo) {
        navigateToFullscreenMediaGalleryPage(imageOrVideo)
    }
    override fun onLinkPreviewButtonClicked(linkPreviewResponse: LinkPreviewResponse) {
        view.openUrl(linkPreviewResponse.url)
    }
    // The state argument is not stored; `linkPreviewState()` reads it from the handler instead.
    override fun onLinkPreviewUpdated(state: LinkPreviewState, response: LinkPreviewResponse?) {
        linkPreviewResponse = response
        view.notifyDataChanged()
    }
    override fun onLocalPdfSelected(localPdf: LocalPdf) {
        localPdfSelected(localPdf)
    }
    // Replaces both local lists as a whole. The chooser is opened with the current local items, so
    // the result is the full new selection. Remote images and videos stay as they were.
    override fun onLocalVideosOrImagesSelected(localImagesOrVideos: List<LocalImageOrVideo>) {
        localImages = localImagesOrVideos.filterIsInstance<LocalImage>()
        localVideos = localImagesOrVideos.filterIsInstance<LocalVideo>()
        view.notifyDataChanged()
    }
    override fun onMessageChanged(message: String) {
        messageChanged(message = message)
    }
    override fun onPdfButtonClicked(pdf: Pdf) {
        pdfButtonClicked(pdf = pdf)
    }
    override fun onSelectGivingActionButtonClicked() {
        view.navigateToSelectGivingActionPage()
    }
    override fun onSelectGroupButtonClicked() {
        view.showSelectGroup()
    }
    override fun onSelectPdfButtonClicked() {
        view.navigateToSelectPdfPage()
    }
    override fun onShowMoreMediaButtonClicked() {
        navigateToChoosePhotoPage()
    }
    // Runs the one-shot picker for the WITH_PDF or WITH_MEDIA style, then resets the style so it
    // is not opened again. The link preview handler starts as SUCCEEDED when a response was
    // already taken from the edited post, and as UNKNOWN otherwise.
    override fun onViewCreate() {
        super.onViewCreate()
        if (createPostStyle == CreatePostStyle.WITH_PDF) {
            view.navigateToSelectPdfPage()
        } else if (createPostStyle == CreatePostStyle.WITH_MEDIA) {
            navigateToChoosePhotoPage()
        }
        createPostStyle = CreatePostStyle.NORMAL
        val linkPreviewResponse = linkPreviewResponse
        val state = if (linkPreviewResponse == null) LinkPreviewState.UNKNOWN else LinkPreviewState.SUCCEEDED
        linkPreviewHandler.initialise(state, linkPreviewResponse)
        view.notifyDataChanged()
    }
    override fun onViewResume() {
        super.onViewResume()
        // Repeated on every resume, so groups can load after returning from other screens.
        loadGroupsIfNeeded()
    }
    // Only these eight values are written. The attachment lists come back only through the saved
    // `post` and its setter.
    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        state.save("group", group)
        state.save("post", post)
        state.save("createPostStyle", createPostStyle)
        state.save("fundraiser", fundraiser)
        state.save("contentType", contentType)
        state.save("sharedPost", sharedPost)
        state.save("sharedGroup", sharedGroup)
        state.save("message", message)
    }
    // `post` is restored first because its setter overwrites `contentType`, `fundraiser`,
    // `message`, `sharedPost` and `sharedGroup`; restoring those afterwards lets the saved edits
    // win. A missing `sharedPost` or `sharedGroup` key restores null and clears its id.
    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        post = savedState.restore<Post>("post")
        group = savedState.restore<Group>("group")
        createPostStyle = savedState.restore<CreatePostStyle>("createPostStyle") ?: CreatePostStyle.NORMAL
        fundraiser = savedState.restore<PostFundraiser>("fundraiser")
        contentType = savedState.restore<PostContentType>("contentType") ?: PostContentType.NORMAL
        sharedPost = savedState.restore<Post>("sharedPost")
        sharedGroup = savedState.restore<SharedGroup>("sharedGroup")
        message = savedState.restore<String>("message")
    }
    override fun pdf() = remotePdf
    override fun postStyle() = createPostStyle
    override fun sharedGroup() = sharedGroup
    override fun sharedGroupId() = sharedGroupId
    override fun sharedPost() = sharedPost
    override fun sharedPostId() = sharedPostId

    // Actions
    private fun backButtonClicked() {
        // An open group picker is closed before the back press leaves the screen.
        if (view.isSelectGroupVisible()) {
            view.hideSelectGroup()
        } else {
            view.navigateBack()
        }
    }
    private fun deleteGiving() {
        contentType = PostContentType.NORMAL
        fundraiser = null
        view.notifyDataChanged()
    }
    private fun deleteImageOrVideo(imageOrVideo: ImageOrVideo) {
        // `-=` builds a new list without the first equal element. A value that matches none of the
        // four types is left alone, but the view is still refreshed.
        when (imageOrVideo) {
            is Video -> videos -= imageOrVideo
            is Image -> images -= imageOrVideo
            is LocalVideo -> localVideos -= imageOrVideo
            is LocalImage -> localImages -= imageOrVideo
        }
        view.notifyDataChanged()
    }
    private fun deleteSharedDiscoverGroups() {
        // Shared discover groups exist only as this content type, so resetting it is the whole
        // removal.
        contentType = PostContentType.NORMAL
        view.notifyDataChanged()
    }
    private fun deleteSharedGroup() {
        sharedGroup = null
        view.notifyDataChanged()
    }
    private fun deleteSharedPost() {
        sharedPost = null
        view.notifyDataChanged()
    }
    private fun groupSelected(group: Group) {
        this.group = group
        view.notifyDataChanged()
    }
    private fun loadGroupsIfNeeded() {
        // Runs on the IO dispatcher and returns early when the group list is already non-empty.
        // Load failures go to `onErrorOccurred` rather than being thrown.
        launchWithSupervisorScope(Dispatchers.IO) {
            if (groupRepository.getMyGroupsWithoutMyChurch().isNotEmpty()) return@launchWithSupervisorScope
            try {
                groupRepository.loadGroupsIfAllowed()
                view.notifyDataChanged()
            } catch (exception: Exception) {
                onErrorOccurred(error = DonkeyError(exception = exception))
            }
        }
    }
    private fun loadPdfThumbnail(localPdf: LocalPdf) {
        launchWithSupervisorScope {
            try {
                try {
                    val bitmap = view.loadThumbnail(pdf = localPdf)
                    // The field is read again after the suspending load. If the PDF was deleted
                    // meanwhile, `?.copy` gives null and no error is shown for it.
                    this@CreateOrEditPostController.localPdf = this@CreateOrEditPostController.localPdf
                        ?.copy(bitmap = bitmap)
                } catch (exception: Exception) {
                    this@CreateOrEditPostController.localPdf = this@CreateOrEditPostController.localPdf
                        ?.copy(error = exception)
                    if (this@CreateOrEditPostController.localPdf != null) {
                        view.notifyErrorOccurred(type = ErrorMessageType.UNABLE_TO_OPEN_FILE)
                    }
                }
            } finally {
                // Always runs, so the view redraws whether or not the thumbnail loaded.
                view.notifyDataChanged()
            }
        }
    }
    private fun localPdfSelected(localPdf: LocalPdf) {
        // Stored even when too large so it still shows; `canFinish` rejects it through
        // `hasValidLocalPdf`. With a 12_000_000 byte file, 12_000_000 > 10_000_000 shows
        // FILE_TOO_LARGE and skips the thumbnail. Exactly 10_000_000 bytes passes here, matching
        // the `<=` check in `hasValidLocalPdf`.
        this.localPdf = localPdf
        if (localPdf.size > maxPdfSize()) {
            view.notifyErrorOccurred(ErrorMessageType.FILE_TOO_LARGE)
        } else if (localPdf.bitmap == null) {
            loadPdfThumbnail(localPdf)
        }
        view.notifyDataChanged()
    }
    private fun messageChanged(message: String) {
        this.message = message
        // The message is always stored, but it is sent for link detection only when no other kind
        // of attachment is present.
        if (canGetWebLinkPreview) {
            linkPreviewHandler.textChanged(text = message)
        }
        view.notifyDataChanged()
    }
    private fun navigateToChoosePhotoPage() {
        // Only local items are passed in, so the chooser can show them as already selected.
        val parameters = ChooseMediaParameters(
            chooseMediaItems = (localVideos + localImages).toChooseMediaItems()
        )
        view.navigateToChooseMediaPage(parameters = parameters)
    }
    private fun navigateToFullscreenMediaGalleryPage(imageOrVideo: ImageOrVideo) {
        // The index comes from the same `allImagesAndVideos` list as `mediaList`, so it lines up.
        // An item not in the list gives -1.
        val parameters = FullScreenMediaGalleryParameters(
            mediaList = allImagesAndVideos.toFullscreenMediaItems(),
            selectedMediaItemIndex = allImagesAndVideos.indexOf(imageOrVideo),
            canDownload = false
        )
        view.navigateToFullscreenMediaGalleryPage(parameters = parameters)
    }
    private fun navigateToMainPage(group: Group? = null) {
        if (group != null) {
            // Records the new post's group as the selected one in the repository before the main
            // page opens on the MY_CHURCH tab.
            groupRepository.selectedMyChurchGroupId = group._id
        }
        view.navigateToMainPage(
            parameters = MainParameters(activeTab = MainView.Tab.MY_CHURCH),
            transitionType = TransitionType.MODAL_POP,
            intentFlagType = IntentFlagType.CLEAR_TOP
        )
    }
    private fun pdfButtonClicked(pdf: Pdf) {
        // Remote PDFs get no action here.
        if (pdf is LocalPdf) {
            view.navigateToShowPdfPage(pdf = pdf)
        }
    }
    private fun pdfDeleted(pdf: Pdf) {
        when (pdf) {
            is RemotePdf -> remotePdf = null
            is LocalPdf -> localPdf = null
        }
        view.notifyDataChanged()
    }
    private fun notifyPostCreatedOrEditedAndNavigateBackIfPossible() {
        // Guards against a repeated finish. It is set only after a group is known, so with no
        // group the picker opens and a later tap can retry. Once set it is never cleared, even on
        // the early return when no user is signed in.
        if (isFinishing) return
        val group = group ?: run {
            view.showSelectGroup()
            return
        }
        isFinishing = true
        val post = post
        val localPdf = localPdf
        val localPdfs = listOfNotNull(localPdf)
        val linkPreview = linkPreviewResponse?.toLinkPreview()
        val linkPreviews = listOfNotNull(linkPreview)
        if (post != null) {
            val remotePdf = remotePdf
            val remotePdfs = listOfNotNull(remotePdf)
            // The edit path carries remote PDFs and remote media, and forces `isEditing = true`.
            // The selected `group` is required above but is not written into the copy.
            post.copy(
                isEditing = true,
                contentType = contentType,
                fundraiser = fundraiser,
                images = images,
                linkPreviews = linkPreviews,
                localImages = localImages,
                localPdfs = localPdfs,
                localVideos = localVideos,
                message = message,
                pdfs = remotePdfs,
                sharedGroup = sharedGroup,
                sharedGroupId = sharedGroupId,
                sharedPosts = listOfNotNull(sharedPost),
                sharedPostId = sharedPostId,
                videos = videos
            ).let { newPost ->
                if (newPost.isConcept) {
                    // A concept post stays a concept. A published post is reported as edited.
                    postRepository.notifyConceptPostCreatedOrEdited(post = newPost)
                } else {
                    postRepository.notifyPostEdited(post = newPost)
                }
            }
            navigateToMainPage()
        } else {
            val user = sessionRepository.signedInUser?.toUser() ?: return
            // A new post holds only local media and local PDFs, since nothing remote exists before
            // it is created.
            createConceptPost(
                group = group,
                userId = user._id,
                userName = user.getName(),
                userImage = user.image,
                postFundraiser = fundraiser,
                postSharedPost = sharedPost,
                postSharedGroup = sharedGroup,
                postContentType = contentType,
                postMessage = message,
                postLinkPreviews = linkPreviews,
                postLocalVideos = localVideos,
                postLocalImages = localImages,
                postLocalPdfs = localPdfs
            ).let { postRepository.notifyConceptPostCreatedOrEdited(post = it) }
            navigateToMainPage(group = group)
        }
    }

    // Saved state: primitives, strings and parcelables go into the bundle directly, anything else as JSON
    private inline fun <reified T : Any> BetterBundle.save(key: String, value: T?) {
        // A null value removes the key, so `restore` later finds no key and returns null. String
        // is tested before CharSequence. The JSON fallback uses an adapter for the declared type
        // `T`, not for the runtime class.
        val bundle = this.bundle
        when (value) {
            null -> bundle.remove(key)
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Short -> bundle.putShort(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            else -> bundle.putString(key, moshi.adapter(T::class.java).toJson(value))
        }
    }
    private inline fun <reified T : Any> BetterBundle.restore(key: String): T? {
        val bundle = this.bundle
        if (!bundle.containsKey(key)) return null
        // The match is on the exact class `T`. Listed types are read back as raw bundle values;
        // all others are expected as JSON strings written by `save`.
        return when (T::class) {
            Boolean::class, Byte::class, Char::class, Short::class, Int::class, Long::class,
            Float::class, Double::class, CharSequence::class, String::class, Parcelable::class, Uri::class ->
                bundle.get(key) as T
            else -> {
                val json = bundle.getString(key, null) ?: return null
                try {
                    moshi.adapter(T::class.java).fromJson(json)
                } catch (exception: Exception) {
                    // The parse failure is printed and then rethrown, so a corrupt entry fails the
                    // restore instead of yielding null.
                    exception.printStackTrace()
                    throw exception
                }
            }
        }
    }

    // Getters
    private val allImagesAndVideos get() = localVideos + videos + localImages + images
    // Marks the currently chosen group by matching `_id` and copying it with `isSelected = true`;
    // the other groups pass through unchanged.
    private val groupsWithPermissionToCreatePosts get() = groupRepository
        .myGroupsWithPermissionToCreatePosts
        .map { group ->
            if (group._id == this.group?._id) {
                group.copy(isSelected = true)
            } else {
                group
            }
        }
    private val hasGivingInfo get() = contentType == PostContentType.GIVING
    private val hasImagesOrVideos get() = localVideos.isNotEmpty() ||
            localImages.isNotEmpty() ||
            videos.isNotEmpty() ||
            images.isNotEmpty()
    private val hasLocalPdf get() = localPdf != null
    private val hasMessage get() = message.isNotNullOrBlank()
    private val hasRemotePdf get() = remotePdf != null
    private val hasSharedDiscoverGroups get() = contentType == PostContentType.DISCOVER_GROUPS
    private val hasSharedGroup get() = sharedGroupId != null
    private val hasSharedPost get() = sharedPostId != null
    // Valid means present, within the size limit and with a loaded thumbnail. A small PDF whose
    // thumbnail is still loading, or failed to load, is therefore not valid.
    private val hasValidLocalPdf get() = hasLocalPdf &&
            (localPdf?.size ?: 0L) <= maxPdfSize() &&
            localPdf?.bitmap != null
    // A kept response counts only once the handler has left UNKNOWN.
    private val hasWebLinkPreview get() = linkPreviewResponse != null &&
            linkPreviewHandler.state != LinkPreviewState.UNKNOWN
    // The same conditions as `canSelectGivingAction`, except that an existing link preview does
    // not block it and giving content does.
    private val canGetWebLinkPreview get() = !hasSharedDiscoverGroups &&
            !hasSharedGroup &&
            !hasSharedPost &&
            !hasImagesOrVideos &&
            localPdf == null &&
            remotePdf == null &&
            !hasGivingInfo
}
