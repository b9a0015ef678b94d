/*
 * Runs a screen that creates a new fundraiser or edits an existing one. The draft's name,
 * description, media, single PDF and single link preview are held as controller state, and the
 * view reads that state back through the data-source methods. Each delegate callback from the view
 * changes that state and then calls notifyDataChanged so the view re-reads it. On finish, local
 * media are turned into cached files and their total size is checked. The repository then updates
 * the held fundraiser or creates a new one, while compress and upload progress is tracked in
 * uploadInfo. Across recreation, onViewSave and onViewRestore keep the name and the fundraiser as
 * JSON.
 */
package app.quanonex.church.fundraiser.createoredit

import app.quanonex.church.choosemedia.ChooseMediaParameters
import app.quanonex.church.choosemedia.toChooseMediaItems
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.CacheType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.donkey.FileTooLargeException
import app.quanonex.church.donkey.FilesTooLargeException
import app.quanonex.church.fullscreenmediagallery.FullScreenMediaGalleryParameters
import app.quanonex.church.linkpreview.LinkPreviewHandler
import app.quanonex.church.linkpreview.LinkPreviewRepository
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.linkpreview.LinkPreviewState
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.Image
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.Media
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.UploadInfo
import app.quanonex.church.model.Video
import app.quanonex.church.model.toFullscreenMediaItems
import app.quanonex.church.model.toLinkPreview
import app.quanonex.church.model.toWebLinkPreviewResponse
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository

import kotlinx.coroutines.Dispatchers

/**
 * Serves as its own view's data source and delegate and as the link-preview handler's delegate,
 * and registers itself for all three in init.
 */
class CreateOrEditFundraiserController(
    internal val view: CreateOrEditFundraiserView,
    private val givingRepository: GivingRepository,
    linkPreviewRepository: LinkPreviewRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    CreateOrEditFundraiserView.DataSource,
    CreateOrEditFundraiserView.Delegate,
    LinkPreviewHandler.Delegate {

    /**
     * May be null, in which case name stays null and no fundraiser is loaded.
     */
    private val parameters = view.parameters

    /**
     * A null name makes onViewCreate leave the screen and makes createOrEditFundraiser return
     * without doing anything.
     */
    private var name: String?
    private var description = ""
    /**
     * Mixes remote Image/Video items with local picks, and the two are told apart only by whether
     * an item is a LocalImageOrVideo.
     */
    private var imagesOrVideos: List<ImageOrVideo> = emptyList()
    /**
     * Read by the view for progress display and reset to a fresh UploadInfo on every setLoading
     * call.
     */
    internal var uploadInfo = UploadInfo()
        private set
    private var localPdf: LocalPdf? = null
    private var remotePdf: RemotePdf? = null
    private var linkPreviewResponse: LinkPreviewResponse? = null
    /**
     * Built with this controller as delegate, so preview results come back through
     * onLinkPreviewUpdated.
     */
    private val linkPreviewHandler = LinkPreviewHandler(linkPreviewRepository.linkPreviewApi, this)
    private var isLoading = false
    private var fundraiser: Fundraiser? = null

    init {
        view.dataSource = this
        view.delegate = this
        linkPreviewHandler.delegate = this
        name = parameters?.name
        // Runs after name is set, so an edited fundraiser's own name replaces parameters.name.
        setFundraiser(parameters?.fundraiser)
    }

    override fun onViewCreate() {
        super.onViewCreate()
        if (name == null) {
            view.navigateBack(isEditing())
        }
        val linkPreviewResponse = linkPreviewResponse
        // A preview already present, for example from the fundraiser being edited, starts the
        // handler as SUCCEEDED with that response, and otherwise the handler starts as UNKNOWN.
        val linkPreviewState = if (linkPreviewResponse != null) {
            LinkPreviewState.SUCCEEDED
        } else {
            LinkPreviewState.UNKNOWN
        }
        linkPreviewHandler.initialise(linkPreviewState, linkPreviewResponse)
        view.notifyDataChanged()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        // The key is removed when name is null so that an earlier saved value cannot come back on
        // restore.
        name?.let { name ->
            state.bundle.putString("name", name)
        }
            ?: state.bundle.remove("name")

        fundraiser?.let { fundraiser ->
            val fundraiserJson = moshi.adapter(Fundraiser::class.java).toJson(fundraiser)
            state.bundle.putString("fundraiser", fundraiserJson)
        }
            ?: state.bundle.remove("fundraiser")
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        name = savedState.bundle.get("name") as String

        // A missing key or a null string gives no fundraiser, while a parse failure is printed and
        // rethrown.
        var fundraiser = if (savedState.bundle.containsKey("fundraiser")) {
            savedState.bundle.getString("fundraiser", null)?.let {
                try {
                    moshi.adapter(Fundraiser::class.java).fromJson(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        } else null
        // When editing, this resets description, media, PDF and preview to the saved fundraiser's
        // values, and in create mode this controller restores only the name.
        setFundraiser(fundraiser)
    }

    private fun createOrEditFundraiser() {
        val name = name
            ?: return
        // With Dispatchers.Unconfined the block starts on the calling thread and keeps running
        // there until its first suspension.
        launchWithSupervisorScope(Dispatchers.Unconfined) {
            // setLoading also clears uploadInfo, so totalFiles must be set after this call.
            setLoading(true)
            try {
                // The limit is 50,000,000 bytes, counted in decimal units.
                val limitInBytes = 50 * 1000 * 1000

                // A local PDF counts as 1 whatever else is attached, and otherwise only local
                // media count, so two local images plus one remote video give 1 plus 1, that is 2.
                uploadInfo = uploadInfo.copy(totalFiles = if (hasLocalPdf) 1 else localImagesOrVideos.count())
                view.notifyDataChanged()
                var compressProgressByMedia = emptyMap<Media, Int>()
                // Progress is kept per media item, so repeated updates for one item are not
                // counted twice. With A at 100 and B at 40 the result is compressedFiles 1 and
                // currentFileProgress 40, and an item reaching 100 resets currentFileProgress to
                // 0.
                val onCompressProgressUpdated = { media: Media, progress: Int ->
                    val finished = progress == 100
                    compressProgressByMedia = compressProgressByMedia + (media to progress)
                    uploadInfo = uploadInfo.copy(
                        compressedFiles = compressProgressByMedia.values.count { it == 100 },
                        currentFileProgress = if (finished) 0 else progress
                    )
                    view.notifyDataChanged()
                }
                // Overwrites only the overall upload percentage reported by the repository call.
                val onUploadProgress = { progress: Int ->
                    uploadInfo = uploadInfo.copy(uploadProgress = progress)
                    view.notifyDataChanged()
                }
                val localImages = localImagesOrVideos.filterIsInstance<LocalImage>()
                val localVideos = localImagesOrVideos.filterIsInstance<LocalVideo>()
                val localPdfs =
                    localPdf?.let { listOf(it) } ?: emptyList()

                // Images, videos and the PDF are converted one after another and all report
                // through the same compress callback.
                val imageFiles =
                    view.localImagesToFiles(
                        CacheType.FUNDRAISER_MEDIA,
                        localImages,
                        onCompressProgressUpdated
                    )
                val videoFiles =
                    view.localVideosToFiles(
                        CacheType.FUNDRAISER_MEDIA,
                        localVideos,
                        onCompressProgressUpdated
                    )
                val localPdfFiles =
                    view.localPdfsToFiles(
                        CacheType.FUNDRAISER_MEDIA,
                        localPdfs,
                        onCompressProgressUpdated
                    )

                // Thumbnails count toward the total. A 20 MB image plus a 25 MB video with a 6 MB
                // thumbnail gives 51,000,000 bytes, which is over the limit.
                val sizeInBytes =
                    imageFiles.sumOf { it.length() } + videoFiles.sumOf { it.file.length() + it.thumbnailFile.length() } + localPdfFiles.sumOf { it.file.length() + it.thumbnailFile.length() }

                // Reject the upload when all prepared files together exceed the size limit
                if (sizeInBytes > limitInBytes) {
                    // The plural exception is chosen when several files of one kind are attached,
                    // and also when images and videos are mixed, as in one image plus one video.
                    if (localImages.count() > 1 || localVideos.count() > 1 || localPdfs.count() > 1) {
                        throw FilesTooLargeException()
                    }
                    if (localImages.count() + localVideos.count() > 1) {
                        throw FilesTooLargeException()
                    }
                    // Only a single file over the limit reaches this line, for example one large
                    // video.
                    throw FileTooLargeException()
                }

                // At most one link preview is sent, converted from the held response.
                val linkPreviews =
                    linkPreviewResponse?.let({ linkPreviewResponse ->
                        listOf(linkPreviewResponse.toLinkPreview())
                    }) ?: emptyList()

                // The edit path returns the held fundraiser's id rather than an id from the
                // repository.
                val fundraiserId = fundraiser?.let { fundraiser ->
                    val remotePdfs = remotePdf?.let { listOf(it) } ?: emptyList()
                    val nonLocalImagesOrVideos = nonLocalImagesOrVideos
                    val nonLocalImages = nonLocalImagesOrVideos.filterIsInstance<Image>()
                    val nonLocalVideos = nonLocalImagesOrVideos.filterIsInstance<Video>()
                    // Remote media and the remote PDF stay on the fundraiser itself, while new
                    // local files are sent separately, and the name is kept as it is.
                    val updatedFundraiser =
                        fundraiser.copy(
                            description = description,
                            images = nonLocalImages,
                            videos = nonLocalVideos,
                            pdfs = remotePdfs,
                            linkPreviews = linkPreviews
                        )
                    givingRepository.updateFundraiser(
                        updatedFundraiser,
                        imageFiles,
                        videoFiles,
                        localPdfFiles,
                        onUploadProgress
                    )
                    updatedFundraiser
                        ._id
                }
                    ?: run {
                        // The create path takes its id from the fundraiser the repository returns.
                        givingRepository.createFundraiser(
                            name,
                            description,
                            imageFiles,
                            videoFiles,
                            localPdfFiles,
                            linkPreviews,
                            onUploadProgress
                        )
                            ._id
                    }

                // The media cache is cleared after both success and failure, so the prepared files
                // do not outlive this attempt.
                view.cleanMediaCache(CacheType.FUNDRAISER_MEDIA)

                view.navigateBack(true, fundraiserId)
            }
            catch (e: Exception) {
                // Size-limit exceptions and repository failures both end up here, are reported,
                // and leave the user on the screen.
                onErrorOccurred(DonkeyError(e))
                view.cleanMediaCache(CacheType.FUNDRAISER_MEDIA)
            }
            // Runs after both the success and error paths to clear loading and progress.
            setLoading(false)
        }
    }

    private fun deleteImageOrVideo(imageOrVideo: ImageOrVideo) {
        // Kotlin list minus removes only the first equal element.
        imagesOrVideos = imagesOrVideos - imageOrVideo
        view.notifyDataChanged()
    }

    private val hasLocalPdf: Boolean
        get() = localPdf != null

    /**
     * A local PDF is valid only if it is within maxPdfSize and its thumbnail bitmap has been
     * loaded.
     */
    private val hasValidLocalPdf: Boolean
        get() =
            hasLocalPdf && (localPdf?.size ?: 0L) <= maxPdfSize() &&
                    localPdf?.bitmap != null

    private val hasRemotePdf: Boolean
        get() = remotePdf != null

    private val hasWebLinkPreview: Boolean
        get() = linkPreviewResponse != null

    /**
     * A blank description with one remote image returns true. Any description with a local PDF
     * whose thumbnail has not loaded yet returns false.
     */
    override fun canFinish(): Boolean {
        val hasDescription = this.hasDescription
        val hasLocalPdf = this.hasLocalPdf
        val hasValidLocalPdf = this.hasValidLocalPdf
        val hasRemotePdf = this.hasRemotePdf
        val hasImagesOrVideos = this.hasImagesOrVideos
        // A description is enough unless a local PDF is attached and invalid. Without a
        // description a valid local PDF, a remote PDF, or any media allows finishing.
        // An invalid local PDF blocks finishing in every case.
        return hasDescription && (!hasLocalPdf || hasValidLocalPdf) || !hasDescription && hasValidLocalPdf
                || (hasRemotePdf || hasImagesOrVideos) && (!hasLocalPdf || hasValidLocalPdf)
    }

    /**
     * Media can be added only while no PDF of either kind and no link preview are attached.
     */
    override fun canSelectMedia(): Boolean {
        return localPdf == null && remotePdf == null && !hasWebLinkPreview
    }

    /**
     * A PDF can be chosen only while no media and no link preview are attached.
     */
    override fun canSelectPdf(): Boolean {
        return imagesOrVideos.isEmpty() && !hasWebLinkPreview
    }

    override fun description(): String {
        return description
    }

    private val hasFundraiser: Boolean
        get() = fundraiser != null

    override fun imagesOrVideos(): List<ImageOrVideo> {
        return imagesOrVideos
    }

    override fun isEditing(): Boolean {
        return hasFundraiser
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    override fun linkPreviewResponse(): LinkPreviewResponse? {
        return linkPreviewResponse
    }

    override fun linkPreviewState(): LinkPreviewState {
        return linkPreviewHandler.state
    }

    override fun localPdf(): LocalPdf? {
        return localPdf
    }

    /**
     * The limit is 10,000,000 bytes, and localPdfSelected and hasValidLocalPdf both check against
     * it.
     */
    override fun maxPdfSize(): Long {
        return 10_000_000
    }

    override fun name(): String? {
        return name
    }

    override fun onBackButtonClicked() {
        navigateBackIfPossible()
    }

    override fun onChooseMediaButtonClicked() {
        navigateToChoosePhotoPage()
    }

    override fun onDeleteImageOrVideoButtonClicked(
        imageOrVideo: ImageOrVideo
    ) {
        deleteImageOrVideo(imageOrVideo)
    }

    override fun onDeletePdfButtonClicked(pdf: Pdf) {
        pdfDeleted(pdf)
    }

    override fun onDeleteWebLinkPreviewButtonClicked(
        linkPreviewResponse: LinkPreviewResponse?
    ) {
        // The preview is cleared through the handler rather than by setting linkPreviewResponse
        // here.
        linkPreviewHandler.linkPreviewDeleted()
    }

    override fun onDescriptionChanged(
        message: String
    ) {
        messageChanged(message)
    }

    override fun onFinishButtonClicked() {
        createOrEditFundraiser()
    }

    override fun onImageOrVideoButtonClicked(
        imageOrVideo: ImageOrVideo
    ) {
        navigateToFullscreenMediaGalleryPage(imageOrVideo)
    }

    override fun onLinkPreviewUpdated(
        state: LinkPreviewState,
        response: LinkPreviewResponse?
    ) {
        // Only the response is kept here, because linkPreviewState reads the state from the
        // handler.
        linkPreviewResponse = response
        view.notifyDataChanged()
    }

    override fun onLocalPdfSelected(localPdf: LocalPdf) {
        localPdfSelected(localPdf)
    }

    override fun onLocalVideosOrImagesSelected(
        localImagesOrVideos: List<LocalImageOrVideo>
    ) {
        // A new pick replaces every local item and keeps the remote ones after it. Remote R with
        // locals A and B, after a pick of B and C, becomes B, C, R.
        imagesOrVideos = localImagesOrVideos + nonLocalImagesOrVideos
        view.notifyDataChanged()
    }

    override fun onPdfButtonClicked(pdf: Pdf) {
        // Only a local PDF opens a preview. Tapping a remote PDF does nothing.
        if (pdf !is LocalPdf) return
        view.navigateToShowPdfPage(
            pdf
        )
    }

    override fun onSelectPdfButtonClicked() {
        view.navigateToSelectPdfPage()
    }

    override fun onShowMoreMediaButtonClicked() {
        navigateToChoosePhotoPage()
    }

    override fun onWebLinkPreviewButtonClicked(
        linkPreviewResponse: LinkPreviewResponse
    ) {
        view.openUrl(
            linkPreviewResponse.url
        )
    }

    override fun pdf(): RemotePdf? {
        return remotePdf
    }

    private val hasImagesOrVideos: Boolean
        get() = imagesOrVideos.isNotEmpty()

    private val localImagesOrVideos: List<LocalImageOrVideo>
        get() = imagesOrVideos.filterIsInstance<LocalImageOrVideo>()

    private val nonLocalImagesOrVideos: List<ImageOrVideo>
        get() = imagesOrVideos.filter {
            it !is LocalImageOrVideo
        }

    private fun loadPdfThumbnail(localPdf: LocalPdf) {
        // Uses the default dispatcher of launchWithSupervisorScope, unlike the finish flow.
        launchWithSupervisorScope {
            try {
                val bitmap = view.loadThumbnail(localPdf)
                // The result is stored only when loading ends; notifyDataChanged in finally
                // refreshes the view on success and on failure.
                // A PDF deleted or replaced meanwhile is not brought back.
                if (this@CreateOrEditFundraiserController.localPdf != localPdf) return@launchWithSupervisorScope
                this@CreateOrEditFundraiserController.localPdf =
                    localPdf.copy(bitmap = bitmap)
            } catch (e: Exception) {
                if (this@CreateOrEditFundraiserController.localPdf != localPdf) return@launchWithSupervisorScope
                this@CreateOrEditFundraiserController.localPdf =
                    localPdf.copy(error = e)
                view.notifyErrorOccurred(
                    ErrorMessageType.UNABLE_TO_OPEN_FILE
                )
            } finally {
                view.notifyDataChanged()
            }
        }
    }

    private fun localPdfSelected(localPdf: LocalPdf) {
        this.localPdf = localPdf
        // An oversized PDF is still stored, so canFinish stays false until it is removed, and no
        // thumbnail is loaded for it.
        if (localPdf.size > maxPdfSize()) {
            view.notifyErrorOccurred(
                ErrorMessageType.FILE_TOO_LARGE
            )
        } else if (localPdf.bitmap == null) {
            loadPdfThumbnail(localPdf)
        }
        view.notifyDataChanged()
    }

    private fun messageChanged(message: String) {
        this.description = message
        // Link previews are looked for only while no media or PDF are attached.
        if (canGetWebLinkPreview) {
            linkPreviewHandler.textChanged(message)
        }
        view.notifyDataChanged()
    }

    /**
     * A description made only of whitespace counts as no description.
     */
    private val hasDescription: Boolean
        get() = !description.isBlank()

    private val canGetWebLinkPreview: Boolean
        get() = imagesOrVideos.isEmpty() && localPdf == null && remotePdf == null

    private fun navigateBackIfPossible() {
        // Back is ignored while an upload is running, so the screen cannot be left in the middle
        // of the request.
        if (isLoading) {
            return
        }
        view.navigateBack(isEditing())
    }

    private fun navigateToChoosePhotoPage() {
        // Only local picks are passed on, so the picker starts with them selected and its result
        // replaces them in onLocalVideosOrImagesSelected.
        view.navigateToChooseMediaPage(
            ChooseMediaParameters(chooseMediaItems = localImagesOrVideos.toChooseMediaItems())
        )
    }

    private fun navigateToFullscreenMediaGalleryPage(
        imageOrVideo: ImageOrVideo
    ) {
        // Opens the gallery at the tapped item's position within the same imagesOrVideos list that
        // is passed to it.
        view.navigateToFullscreenMediaGalleryPage(
            FullScreenMediaGalleryParameters(
                imagesOrVideos.toFullscreenMediaItems(),
                imagesOrVideos.indexOf(imageOrVideo)
            )
        )
    }

    private fun pdfDeleted(pdf: Pdf) {
        // A Pdf that is neither remote nor local changes nothing, but the view is still refreshed.
        if (pdf is RemotePdf) {
            remotePdf = null
        } else if (pdf is LocalPdf) {
            localPdf = null
        }
        view.notifyDataChanged()
    }

    private fun setFundraiser(value: Fundraiser?) {
        fundraiser = value
        value?.let { fundraiser ->
            name = fundraiser.name
            description = fundraiser.description
            // Only the first PDF and the first link preview of a fundraiser are taken into the
            // draft.
            remotePdf = fundraiser.pdfs.firstOrNull()
            // Videos come before images in the combined list.
            imagesOrVideos = fundraiser.videos + fundraiser.images
            linkPreviewResponse =
                fundraiser.linkPreviews.firstOrNull()?.let { linkPreview ->
                    linkPreview.toWebLinkPreviewResponse()
                }
        }
    }

    private fun setLoading(value: Boolean) {
        isLoading = value
        // Every change to loading also clears progress, so the next upload starts counting from
        // zero.
        uploadInfo = UploadInfo()
        view.notifyDataChanged()
    }
}
