package app.quanonex.church.choosemedia

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.cropphoto.CropImageItem
import app.quanonex.church.cropphoto.CropPhotoViewImpl
import app.quanonex.church.cropphoto.toLocalImage
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

/**
 * Registers the launcher of the choose-media page. Its result goes to onImagesOrVideosSelected
 * when images or videos were chosen, or to onPictureSelectedAndCropped when one picture was chosen
 * and cropped; a cancelled page calls neither. Like every result launcher it must be registered
 * while the activity is constructed.
 */
fun ComponentActivity.getChooseMediaLauncher(
    onImagesOrVideosSelected: (List<LocalImageOrVideo>) -> Unit,
    onPictureSelectedAndCropped: (LocalImage, Uri) -> Unit
): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode != Activity.RESULT_OK || data == null) return@registerForActivityResult
        // The crop extras are checked first. A result carrying both a cropped picture and an items
        // list is read as the cropped picture only.
        val croppedPicture = data.croppedPicture()
        if (croppedPicture != null) {
            onPictureSelectedAndCropped(croppedPicture.first, croppedPicture.second)
        } else {
            // If the items extra is missing or holds a JSON null, neither callback runs.
            data.getStringExtra(ChooseMediaViewImpl.CHOOSE_MEDIA_ITEMS)
                ?.let { chooseMediaItemsAdapter.fromJson(it) }
                ?.let { onImagesOrVideosSelected(it.toLocalImagesOrVideos()) }
        }
    }

/**
 * The original picture and the uri of its cropped copy, as the crop page returns them.
 */
internal fun Intent.croppedPicture(): Pair<LocalImage, Uri>? {
    // Both extras and a parsed item are needed. If any one is missing, the result is null and the
    // caller falls back to the items list.
    val originalImageItem = getStringExtra(CropPhotoViewImpl.ORIGINAL_IMAGE_ITEM) ?: return null
    val croppedImageUri =
        IntentCompat.getParcelableExtra(this, CropPhotoViewImpl.CROPPED_IMAGE_URI, Uri::class.java) ?: return null
    val cropImageItem = moshi.adapter(CropImageItem::class.java).fromJson(originalImageItem) ?: return null
    return cropImageItem.toLocalImage() to croppedImageUri
}

/**
 * This one adapter both writes the page's result and reads it here, so the JSON written is the
 * JSON read.
 */
internal val chooseMediaItemsAdapter: JsonAdapter<List<ChooseMediaItem>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, ChooseMediaItem::class.java))
