/*
 * Drives a media-picking page: it reads albums from the album repository, drops GIFs or videos as
 * the flags say, removes albums left empty, applies the user's album filter and puts action tiles
 * in front of the first album for the view to show. It is the view's data source and delegate and
 * also observes the repository, so a finished or failed load rebuilds the albums through
 * initialiseAlbums, then resetFilterIfNeeded, then filterAlbums. Selection is a list of local
 * images or videos, capped by SELECT_MULTIPLE_MEDIA_LIMIT in multiple mode; in single mode images
 * go to the crop page instead. Flags and selection are saved to and restored from a bundle, with
 * the selection as a JSON string.
 */
package app.quanonex.church.choosemedia

import android.content.res.Resources
import android.net.Uri
import androidx.annotation.Keep
import app.quanonex.church.R
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.replaceElement
import app.quanonex.church.common.extension.core.toggle
import app.quanonex.church.cropphoto.CropPhotoParameters
import app.quanonex.church.cropphoto.toCropImageItem
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.model.Album
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.MimeType
import app.quanonex.church.repository.AlbumRepository
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.Dispatchers

class ChooseMediaController(
    private val view: ChooseMediaView,
    private val albumRepository: AlbumRepository,
    private val resources: Resources,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    ChooseMediaView.DataSource,
    ChooseMediaView.Delegate,
    AlbumRepository.Observer {

    /**
     * Parameters may be null, and each field below then falls back to its own default: multiple
     * selection on, nothing excluded, nothing selected.
     */
    private val parameters = view.parameters

    private var isLoading: Boolean = false

    private var canSelectMultiple: Boolean = parameters?.canSelectMultiple ?: true

    /**
     * Media passed in through the parameters start out selected, so the page opens showing them as
     * already chosen.
     */
    private var selectedImagesOrVideos: List<LocalImageOrVideo> =
        parameters?.chooseMediaItems?.toLocalImagesOrVideos() ?: listOf()

    /**
     * What the view renders, rebuilt by filterAlbums from albums, which holds every non-empty
     * album after the GIF and video exclusions.
     */
    private var filterResult: List<Album> = listOf()

    private var albums: List<Album> = listOf()

    // Private
    private val externalStoragePermission = AndroidPermission.READ_EXTERNAL_STORAGE

    private var excludeGIFs = parameters?.excludeGIFs ?: false

    private var excludeVideos: Boolean = parameters?.excludeVideos ?: false

    /**
     * Albums the user toggled as filters, compared by name only; an empty list means every album
     * is shown.
     */
    private var albumsToFilter: List<Album> = listOf()

    init {
        view.dataSource = this
        view.delegate = this
    }

    /**
     * Example: with albums A, B and C and filter [B], the result is [B]; with an empty filter it
     * is all three.
     */
    private fun filterAlbums() {
        launchWithSupervisorScope(Dispatchers.IO) {
            val albumsToFilterNames = albumsToFilter.map { it.name }
            val albumsAfterFilter =
                if (albumsToFilter.isEmpty()) albums
                else albums.filter { albumsToFilterNames.contains(it.name) }
            // The fallback also guarantees a non-empty list, which the call to first() below
            // relies on.
            val albumsAfterFilterWithFallback =
            // Ignore the case that no albums are found. This is possible when using filter, we then add a
            // fallback album, otherwise the list is empty and media can't be selected using the camera.
                if (albumsAfterFilter.isEmpty())
                    listOf(Album(resources.getString(R.string.choose_media_page__fallback_album_name), listOf()))
                else
                    albumsAfterFilter

            // Add extra items.
            val albumsAfterFilterWithFallbackAndExtraItems = albumsAfterFilterWithFallback.run {
                val currentFirstAlbum = this.first()
                val newFirstAlbum = albumWithExtraItems(currentFirstAlbum)
                // Only the first album gets the action tiles, so they show up once, at the top of
                // the list.
                replaceElement(0, newFirstAlbum)
            }

            filterResult = albumsAfterFilterWithFallbackAndExtraItems

            view.notifyDataChanged()
        }
    }

    private fun initialiseAlbums() {
        launchWithSupervisorScope(Dispatchers.IO) {
            // Empty albums are removed after the exclusions, so an album holding only GIFs
            // disappears when excludeGIFs is set.
            val convertedAlbumsWithoutEmptyAlbums =
                albumRepository
                    .albums
                    .map { Album(it.name, it.localImagesOrVideos.excludeFilesIfNeeded()) }
                    .filter { it.localImagesOrVideos.isNotEmpty() }
            albums = convertedAlbumsWithoutEmptyAlbums
            // Must run before filterAlbums: with filter [B, X] and albums [A, B], X is missing, so
            // the whole filter is cleared and every album is shown.
            resetFilterIfNeeded()
            filterAlbums()
            setLoading(false)
        }
    }

    /**
     * Albums can only be loaded if the permission has been granted. The permission is asked when the
     * page is created and the albums are loaded when the page is resumed, so the albums are also
     * reloaded when the app is resumed from the background.
     */
    private fun loadAlbumsIfAllowed() {
        launchWithSupervisorScope(Dispatchers.IO) {
            val hasPermission = view.hasPermission(externalStoragePermission)
            if (!hasPermission) return@launchWithSupervisorScope
            // The spinner only appears when the repository has no albums yet, so a reload on every
            // resume does not cover media that is already shown.
            val showLoadingIcon = albumRepository.albums.isEmpty()
            setLoading(showLoadingIcon)
            try {
                albumRepository.loadAlbums()
            } catch (e: Exception) {
                e.printStackTrace()
                // A thrown load clears the spinner here; on the normal path it is cleared in
                // initialiseAlbums.
                setLoading(false)
            }
        }
    }

    /**
     * Set the filter list to be empty if there are items in it that do not exist in the albums list
     */
    private fun resetFilterIfNeeded() {
        val albumsNames = albums.map { it.name }
        val filterNames = albumsToFilter.map { it.name }
        // Any single missing name clears the whole filter, not just that entry.
        filterNames.any { !albumsNames.contains(it) }.let {
            if (it) albumsToFilter = listOf()
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        val bundle = savedState.bundle
        // Missing keys fall back to the same defaults the constructor uses.
        canSelectMultiple =
            (if (bundle.containsKey("canSelectMultiple")) bundle["canSelectMultiple"] as Boolean else null) ?: true
        excludeGIFs =
            (if (bundle.containsKey("excludeGIFs")) bundle["excludeGIFs"] as Boolean else null) ?: false
        excludeVideos =
            (if (bundle.containsKey("excludeVideos")) bundle["excludeVideos"] as Boolean else null) ?: false
        // A missing key gives an empty selection, but an unreadable JSON string is rethrown after
        // printing, so the restore fails instead of quietly dropping the selection.
        selectedImagesOrVideos =
            bundle.getString("selectedImagesOrVideos")?.run {
                try {
                    chooseMediaItemsAdapter
                        .fromJson(this)?.toLocalImagesOrVideos()
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            } ?: listOf()
    }

    /**
     * In addition to the images and videos in the album, we add some buttons to the beginning of the list, for example take a picture or select from library.
     */
    private fun albumWithExtraItems(album: Album): Album {
        // The tiles take the album's name and are told apart by their marker strings; a tapped
        // tile is routed to its page by localImageOrVideoSelected.
        val newFakeAlbumName = album.name
        val newFakeAlbumList = listOf(
            LocalImage(
                newFakeAlbumName,
                "TAKE_PICTURE",
                MimeType.JPEG,
                Uri.parse(""),
                -1
            ),
            LocalImage(
                newFakeAlbumName,
                "SELECT_PICTURE",
                MimeType.JPEG,
                Uri.parse(""),
                -1
            ),
            LocalImage(
                newFakeAlbumName,
                "SELECT_VIDEO",
                MimeType.JPEG,
                Uri.parse(""),
                -1
            )
        ).let {
            // dropLast(1) only removes the video tile because SELECT_VIDEO is last in the list
            // above, so the list order has to stay that way.
            if (excludeVideos) {
                // Leave out the select video item
                it.dropLast(1)
            } else {
                it
            }
        }
        val newAlbumWithFakeItems = newFakeAlbumList + album.localImagesOrVideos
        return Album(
            newFakeAlbumName,
            newAlbumWithFakeItems
        )
    }

    private fun askExternalStoragePermissionIfNeeded() {
        launchWithSupervisorScope {
            val hasPermission = view.hasPermission(externalStoragePermission)
            if (hasPermission) return@launchWithSupervisorScope
            // On a grant, albums load at once instead of waiting for the next resume.
            val permissionGranted = view.askPermission(externalStoragePermission)
            if (permissionGranted) {
                loadAlbumsIfAllowed()
            } else {
                view.notifyInformationMessage(
                    InformationMessageType.ANDROID_STORAGE_PERMISSION_DENIED
                )
            }
        }
    }

    /**
     * The three tile checks come before the else branch, so a tile never enters the selection.
     */
    private fun localImageOrVideoSelected(localImageOrVideo: LocalImageOrVideo) {
        when {
            localImageOrVideo is LocalImage && localImageOrVideo.isTakePicture() -> {
                view.navigateToTakePicturePageIfPossible()
            }

            localImageOrVideo is LocalImage && localImageOrVideo.isSelectPicture() -> {
                view.navigateToSelectPicturePageIfPossible(canSelectMultiple)
            }

            localImageOrVideo is LocalImage && localImageOrVideo.isSelectVideo() -> {
                view.navigateToSelectVideoPageIfPossible(canSelectMultiple)
            }

            else -> if (canSelectMultiple) {
                // Toggle the image or video in the selection
                val newSelected: LocalImageOrVideo = selectedImagesOrVideos.firstOrNull {
                    it.uri == localImageOrVideo.uri
                } ?: localImageOrVideo
                // Adding needs size + 1 <= 25: with 24 selected a 25th is accepted, and with 25 a
                // new item is refused, but an item already selected can still be removed.
                if (selectedImagesOrVideos.size + 1 <= SELECT_MULTIPLE_MEDIA_LIMIT || selectedImagesOrVideos.firstOrNull {
                        it.uri == localImageOrVideo.uri
                    } != null
                ) selectedImagesOrVideos = selectedImagesOrVideos.toggle(newSelected)
                else {
                    // Show error message as soon as the limit is exceeded
                    view.notifyErrorOccurred(ErrorMessageType.SELECT_MULTIPLE_MEDIA_LIMIT_EXCEEDED)
                    return
                }
                view.notifyDataChanged()
            } else {
                // In single mode only images go on to cropping; a tapped video does nothing.
                if (localImageOrVideo is LocalImage) {
                    navigateToCropPhotoPage(localImageOrVideo)
                }
            }
        }
    }

    private fun navigateBackWithSelectedMedia() {
        view.navigateBack(selectedImagesOrVideos)
    }

    private fun navigateToCropPhotoPage(localImage: LocalImage) {
        val cropImageItem = localImage.toCropImageItem()
        val parameters = CropPhotoParameters(cropImageItem)
        return view.navigateToCropPhotoPage(parameters)
    }

    private fun photoTaken(localImage: LocalImage) {
        if (canSelectMultiple) {
            // A taken photo replaces the whole selection instead of being added to it.
            selectedImagesOrVideos = listOf(localImage)
            view.notifyDataChanged()
            navigateBackWithSelectedMedia()
        } else {
            navigateToCropPhotoPage(localImage)
        }
    }

    private fun setLoading(value: Boolean) {
        isLoading = value
        view.notifyDataChanged()
    }

    // Data source
    override fun albums(): List<Album> = albums

    override fun canSelectMultiple(): Boolean = canSelectMultiple

    override fun filterResult(): List<Album> = filterResult

    override fun isLoading(): Boolean = isLoading

    override fun selectedImagesOrVideos(): List<LocalImageOrVideo> = selectedImagesOrVideos

    /**
     * Keeps items whose mime type is not excluded: GIF hangs on excludeGIFs, MP4 on excludeVideos,
     * and every other type is always kept.
     */
    fun List<LocalImageOrVideo>.excludeFilesIfNeeded(): List<LocalImageOrVideo> {
        return this
            .filter {
                when (it.mimeType) {
                    MimeType.GIF -> !excludeGIFs
                    MimeType.MP4 -> !excludeVideos
                    else -> true
                }
            }
    }

    // Delegate
    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onFilterChanged(album: Album) {
        // A second tap on the same album removes it from the filter again.
        albumsToFilter = albumsToFilter.toggle(album)
        filterAlbums()
    }

    override fun onFinishButtonClicked() {
        navigateBackWithSelectedMedia()
    }

    /**
     * Success and failure take the same path and rebuild from the repository's current albums; the
     * passed exception and list are not used.
     */
    override fun onLoadingAlbumsFailed(exception: Exception) {
        initialiseAlbums()
    }

    override fun onLoadingAlbumsSucceeded(albums: List<Album>) {
        initialiseAlbums()
    }

    override fun onLocalImageOrVideoSelected(localImageOrVideo: LocalImageOrVideo) {
        localImageOrVideoSelected(localImageOrVideo)
    }

    override fun onPictureCropped(localImage: LocalImage, croppedImageUri: Uri) {
        view.navigateBack(localImage, croppedImageUri)
    }

    override fun onPictureTaken(localImage: LocalImage) {
        photoTaken(localImage)
    }

    override fun onPicturesSelected(localImages: List<LocalImage>) {
        if (canSelectMultiple) {
            // distinctBy uri keeps the first occurrence, so media already selected keep their
            // place and duplicates from the picker are dropped; the count limit is not checked on
            // this path.
            selectedImagesOrVideos =
                (selectedImagesOrVideos + localImages).distinctBy { it.uri }
            view.notifyDataChanged()
            navigateBackWithSelectedMedia()
        } else {
            localImages.firstOrNull()?.run {
                navigateToCropPhotoPage(this)
            }
        }
    }

    /**
     * Videos are added and the page closes whether or not multiple selection is on.
     */
    override fun onVideosSelected(localVideos: List<LocalVideo>) {
        selectedImagesOrVideos =
            (selectedImagesOrVideos + localVideos).distinctBy { it.uri }
        view.notifyDataChanged()
        navigateBackWithSelectedMedia()
    }

    override fun onViewCreate() {
        super.onViewCreate()
        // The observer is added before any load starts so the result callback is received;
        // onViewDestroy removes it.
        albumRepository.addObserver(this)
        askExternalStoragePermissionIfNeeded()
        // Runs even without permission, so the view still gets the fallback album with its tiles
        // and the camera can be used.
        initialiseAlbums()
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        albumRepository.removeObserver(this)
    }

    override fun onViewResume() {
        super.onViewResume()
        loadAlbumsIfAllowed()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        val bundle = state.bundle
        // These keys must match the ones read in onViewRestore.
        bundle.putBoolean("canSelectMultiple", canSelectMultiple)
        bundle.putBoolean("excludeGIFs", excludeGIFs)
        bundle.putBoolean("excludeVideos", excludeVideos)
        bundle.putString(
            "selectedImagesOrVideos",
            chooseMediaItemsAdapter.toJson(selectedImagesOrVideos.toChooseMediaItems())
        )
    }

    @Keep
    companion object {
        /**
         * Upper bound on selected items in multiple mode, checked when media is tapped in
         * localImageOrVideoSelected.
         */
        const val SELECT_MULTIPLE_MEDIA_LIMIT = 25
    }
}
