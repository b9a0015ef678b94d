/*
 * Activity behind ChooseMediaView: it shows the items of the filtered albums in a three-column
 * grid with one chip per album. It turns taps and finish clicks into delegate calls, and reads
 * what to show from the data source whenever notifyDataChanged runs. The camera, permission
 * prompt, system picker and crop page are started through result launchers registered at
 * construction, and their results reach the delegate as LocalImage or LocalVideo values. Two of
 * the three navigateBack methods leave the choice in the result intent as extras.
 */
package app.quanonex.church.choosemedia

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.datetime.getNow
import app.quanonex.church.common.extension.java.io.createFileIfNotExists
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.cropphoto.CropImageItem
import app.quanonex.church.cropphoto.CropPhotoParameters
import app.quanonex.church.cropphoto.CropPhotoViewImpl
import app.quanonex.church.cropphoto.toCropImageItem
import app.quanonex.church.databinding.ViewChooseMediaBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.MimeType
import com.google.android.material.chip.Chip
import java.io.File

class ChooseMediaViewImpl : DonkeyBaseActivity(), ChooseMediaView, BetterRecyclerView.DataSource,
    BetterRecyclerView.Delegate {

    // Parameters

    override val parameters by lazy {
        // The JSON comes from the parameters extra. Malformed JSON is printed and gives null, as
        // does a missing extra.
        intent?.extras?.getString("parameters")?.let { json ->
            try {
                moshi.adapter(ChooseMediaParameters::class.java).fromJson(json)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }.also {
            // This runs whether or not the read succeeded, so the extra is gone after the first
            // access and this lazy value holds the only copy.
            intent?.removeExtra("parameters")
        }
    }

    // Launchers, registered during construction as activity result launchers must be

    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), callback(0))
    /**
     * Each launcher gets its own callback id: 0 for the permission prompt and 1 to 3 for these
     * three, so the callbacks can tell their results apart.
     */
    private val capturePhotoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback(1))
    private val captureVideoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback(2))
    private val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback(3))
    /**
     * A cancelled crop, or a result whose two extras cannot both be read, never reaches the
     * delegate.
     */
    private val cropPhotoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.croppedPicture()?.let { (localImage, croppedImageUri) ->
                    delegate.onPictureCropped(localImage, croppedImageUri)
                }
            }
        }

    /**
     * One callback type serves both the Boolean permission answer and the ActivityResult ones.
     * Because the cast is unchecked, a wrong O would only fail when the result is delivered.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <O> callback(id: Int) = ChooseMediaCallback(this, id) as ActivityResultCallback<O>

    // UI state

    /** The file the camera writes the picture being taken to; kept across a recreation. */
    private var photoFile: File? = null

    /**
     * The flattened grid: row positions index straight into this list.
     */
    private var imagesOrVideos: List<LocalImageOrVideo> = listOf()
    /**
     * The album names the chips were last built from, compared in updateAlbumChips.
     */
    private var albumNames: List<String> = listOf()

    // Views

    private lateinit var binding: ViewChooseMediaBinding

    // ChooseMediaView

    override lateinit var delegate: ChooseMediaView.Delegate
    /**
     * Both lateinit properties must be set before onCreate runs notifyDataChanged, or that first
     * access throws.
     */
    override lateinit var dataSource: ChooseMediaView.DataSource

    /**
     * Runs through onUiThread because it touches views, which lets the controller call it from
     * another thread.
     */
    override fun notifyDataChanged() = onUiThread {
        // The grid shows the items of every album that passes the filter, the action tiles first.
        imagesOrVideos = dataSource.filterResult().flatMap { it.localImagesOrVideos }
        updateAlbumChips()
        // A full rebind, since a filter change can affect any row.
        binding.chooseMediaRecyclerView.adapter?.notifyDataSetChanged()
        binding.chooseMediaActivityIndicator.isVisible = dataSource.isLoading()
        binding.chooseMediaFinishButton.isVisible = dataSource.canSelectMultiple()
    }

    /**
     * Without the camera permission it asks first, and the answer comes back through callback 0.
     */
    override fun navigateToTakePicturePageIfPossible() {
        if (hasPermission(AndroidPermission.CAMERA)) {
            takePicture()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun navigateToSelectPicturePageIfPossible(canSelectMultiple: Boolean) =
        pickMedia("image/*", canSelectMultiple)

    override fun navigateToSelectVideoPageIfPossible(canSelectMultiple: Boolean) =
        pickMedia("video/*", canSelectMultiple)

    /**
     * The crop parameters go out as JSON in the extras, and the cropped result comes back to
     * cropPhotoLauncher.
     */
    override fun navigateToCropPhotoPage(parameters: CropPhotoParameters) {
        cropPhotoLauncher.launch(
            Intent(this, CropPhotoViewImpl::class.java).putParameters(
                moshi.adapter(CropPhotoParameters::class.java).toJson(parameters)
            )
        )
        overridePendingTransition(PushActivityTransition)
    }

    override fun navigateBack() {
        finish(ModalPopActivityTransition)
    }

    /**
     * The items become ChooseMediaItem values stored as JSON under CHOOSE_MEDIA_ITEMS, which
     * getChooseMediaLauncher reads back. setResult has to come before finish for the result to be
     * delivered.
     */
    override fun navigateBack(localImagesOrVideos: List<LocalImageOrVideo>) {
        setResult(
            RESULT_OK,
            Intent().putExtra(CHOOSE_MEDIA_ITEMS, chooseMediaItemsAdapter.toJson(localImagesOrVideos.toChooseMediaItems()))
        )
        navigateBack()
    }

    /**
     * Uses the same two extras the crop page returns, so croppedPicture() reads a result from
     * either page the same way.
     */
    override fun navigateBack(localImage: LocalImage, croppedImageUri: Uri) {
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(
                    CropPhotoViewImpl.ORIGINAL_IMAGE_ITEM,
                    moshi.adapter(CropImageItem::class.java).toJson(localImage.toCropImageItem())
                )
                .putExtra(CropPhotoViewImpl.CROPPED_IMAGE_URI, croppedImageUri)
        )
        navigateBack()
    }

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before the base class runs, as a pending camera result is delivered once the
        // activity starts.
        photoFile = savedInstanceState?.getString(PHOTO_FILE)?.let { File(it) }
        super.onCreate(savedInstanceState)
    }

    override fun onCreate() {
        super.onCreate()

        // The binding must exist before notifyDataChanged below, which writes to its views.
        binding = ViewChooseMediaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(
            navigationIconResourceId = R.drawable.ic_close_24dp,
            title = getString(R.string.choose_media_page__title),
            navigationContentDescription = getString(R.string.action_back)
        )
        binding.chooseMediaRecyclerView.layoutManager = GridLayoutManager(this, COLUMN_COUNT)
        binding.chooseMediaRecyclerView.dataSource = this
        binding.chooseMediaRecyclerView.delegate = this
        binding.chooseMediaFinishButton.setOnClickListener { delegate.onFinishButtonClicked() }
        // First fill of the grid, the chips and the button states from the data source.
        notifyDataChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null photoFile stores a null path, and onCreate then restores photoFile as null.
        outState.putString(PHOTO_FILE, photoFile?.path)
    }

    override val snackBarAnchor: View get() = binding.chooseMediaFinishButton

    // Listeners

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // Private

    /**
     * One chip per album; tapping one adds it to the filter or takes it out again. The chips keep
     * their own checked state and are only rebuilt when other albums come in.
     */
    private fun updateAlbumChips() {
        val albums = dataSource.albums()
        // The same names in the same order keep the existing chips and their checked state. Any
        // change in order or content rebuilds all chips unchecked.
        if (albums.map { it.name } == albumNames) return
        albumNames = albums.map { it.name }
        binding.chooseMediaAlbumChipGroup.removeAllViews()
        albums.forEach { album ->
            binding.chooseMediaAlbumChipGroup.addView(Chip(this).apply {
                text = album.name
                isCheckable = true
                // The chip toggles its own checked state; the delegate is only told which album
                // was tapped.
                setOnClickListener { delegate.onFilterChanged(album) }
            })
        }
    }

    /**
     * When no app can handle the intent, launch throws ActivityNotFoundException, which is
     * reported as an error instead of crashing the page.
     */
    private fun launchIfPossible(launcher: ActivityResultLauncher<Intent>, intent: Intent) {
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            notifyErrorOccurred(null, e)
        }
    }

    private fun takePicture() {
        // Each millisecond gives a new file name, under the camera entry of the cache directory.
        val file = File(cacheDir.createFileIfNotExists("camera"), "IMG_${getNow().millis}.jpg")
        // Stored before launching, so capturePhotoResult and onSaveInstanceState can find the file
        // the camera writes to.
        photoFile = file
        // The camera app gets a FileProvider uri with write permission, since it cannot write to
        // this app's cache by path.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.file_provider), file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        launchIfPossible(capturePhotoLauncher, intent)
    }

    /**
     * GET_CONTENT with CATEGORY_OPENABLE asks for items that can be opened as a stream.
     * EXTRA_ALLOW_MULTIPLE lets the picker return several items in clip data.
     */
    private fun pickMedia(type: String, canSelectMultiple: Boolean) = launchIfPossible(
        pickMediaLauncher,
        Intent(Intent.ACTION_GET_CONTENT)
            .setType(type)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, canSelectMultiple)
    )

    /**
     * Reads the name and size of a picked or recorded item; its mime type tells an image from a
     * video.
     */
    private fun localImageOrVideo(uri: Uri): LocalImageOrVideo {
        // An unknown type becomes an empty string, which the mapping below treats as JPEG.
        val type = contentResolver.getType(uri).orEmpty()
        var name = uri.lastPathSegment.orEmpty()
        var width = 0
        var height = 0
        // The query may return null, and use closes the cursor. A missing column has index -1 and
        // is skipped, so name keeps the last path segment (also when the display name is null) and
        // the size stays 0 by 0.
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }?.let { name = cursor.getString(it) ?: name }
                cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH).takeIf { it >= 0 }?.let { width = cursor.getInt(it) }
                cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT).takeIf { it >= 0 }?.let { height = cursor.getInt(it) }
            }
        }
        // The date taken is the moment of reading, not a value read from the item.
        val dateTakenInMillis = getNow().millis
        // Any video type maps to MP4, and PNG and GIF keep their own type. Everything else, for
        // example image/webp or an empty type, becomes JPEG. bucketName is empty because the item
        // belongs to no album.
        return when {
            type.startsWith("video/") -> LocalVideo("", name, MimeType.MP4, uri, dateTakenInMillis, width, height)
            type == "image/png" -> LocalImage("", name, MimeType.PNG, uri, dateTakenInMillis, width, height)
            type == "image/gif" -> LocalImage("", name, MimeType.GIF, uri, dateTakenInMillis, width, height)
            else -> LocalImage("", name, MimeType.JPEG, uri, dateTakenInMillis, width, height)
        }
    }

    private fun cameraPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            takePicture()
        } else {
            notifyInformationMessage(InformationMessageType.ANDROID_CAMERA_PERMISSION_DENIED)
        }
    }

    private fun capturePhotoResult(result: ActivityResult) {
        val file = photoFile
        // Nothing happens on cancel, when photoFile was never set or restored, or when the camera
        // wrote no file.
        if (result.resultCode != RESULT_OK || file == null || !file.exists()) return
        // inJustDecodeBounds reads only the dimensions without building a bitmap. A file that
        // cannot be decoded leaves outWidth and outHeight at -1.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        // The picture's date is the file's last modification time.
        delegate.onPictureTaken(
            LocalImage(
                bucketName = "",
                name = file.name,
                mimeType = MimeType.JPEG,
                uri = FileProvider.getUriForFile(this, getString(R.string.file_provider), file),
                dateTakenInMillis = file.lastModified(),
                width = bounds.outWidth,
                height = bounds.outHeight
            )
        )
    }

    private fun captureVideoResult(result: ActivityResult) {
        val uri = result.data?.data
        // After this check, only a result whose mime type maps to LocalVideo reaches the delegate,
        // as a list of one.
        if (result.resultCode != RESULT_OK || uri == null) return
        (localImageOrVideo(uri) as? LocalVideo)?.let { delegate.onVideosSelected(listOf(it)) }
    }

    /**
     * One or several picked items, as the picker returns them in the data uri or the clip data.
     */
    private fun pickMediaResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode != RESULT_OK || data == null) return
        // Several items come in clip data and one comes in the data uri; with neither, the list is
        // empty.
        val uris = data.clipData?.let { clipData -> (0 until clipData.itemCount).map { clipData.getItemAt(it).uri } }
            ?: listOfNotNull(data.data)
        val localImagesOrVideos = uris.map { localImageOrVideo(it) }
        val localImages = localImagesOrVideos.filterIsInstance<LocalImage>()
        val localVideos = localImagesOrVideos.filterIsInstance<LocalVideo>()
        // Images win: a mixed selection reports only its images, and an empty one reports nothing.
        when {
            localImages.isNotEmpty() -> delegate.onPicturesSelected(localImages)
            localVideos.isNotEmpty() -> delegate.onVideosSelected(localVideos)
        }
    }

    // BetterRecyclerView.DataSource

    override fun numberOfRows(recyclerView: BetterRecyclerView) = imagesOrVideos.size

    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int) =
        ChooseMediaRowViewHolder(itemView)

    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int) = R.layout.row_choose_media

    // BetterRecyclerView.Delegate

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        val localImageOrVideo = imagesOrVideos[position]
        // Selection compares uris, so an equal item built again still shows as selected. The
        // selected list is scanned once for each bound row.
        val isSelected = dataSource.selectedImagesOrVideos().any { it.uri == localImageOrVideo.uri }
        (viewHolder as ChooseMediaRowViewHolder).updateWith(localImageOrVideo, isSelected)
    }

    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        delegate.onLocalImageOrVideoSelected(imagesOrVideos[position])
    }

    companion object {
        /** The result extra that holds the chosen images and videos as JSON. */
        const val CHOOSE_MEDIA_ITEMS = "chooseMediaItems"
        private const val PHOTO_FILE = "photoFile"
        private const val COLUMN_COUNT = 3

        /**
         * Static entry points that forward to the private result handlers of the given activity.
         */
        @JvmStatic
        fun onPermissionResult(target: ChooseMediaViewImpl, isGranted: Boolean) =
            target.cameraPermissionResult(isGranted)

        @JvmStatic
        fun onCapturePhotoResult(target: ChooseMediaViewImpl, result: ActivityResult) =
            target.capturePhotoResult(result)

        @JvmStatic
        fun onCaptureVideoResult(target: ChooseMediaViewImpl, result: ActivityResult) =
            target.captureVideoResult(result)

        @JvmStatic
        fun onPickMediaResult(target: ChooseMediaViewImpl, result: ActivityResult) =
            target.pickMediaResult(result)
    }
}
