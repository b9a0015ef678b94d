package app.quanonex.church.common.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout

import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.databinding.ViewCropLayoutBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.FileNotFoundException

/**
 * Shows an image under a square crop frame; the user moves and zooms it, and [crop] hands the
 * part inside the frame to the [delegate].
 */
class CropLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Delegate {
        fun onCroppingSucceeded(croppedBitmap: Bitmap)
        fun onCroppingFailed(exception: Exception)
    }

    var delegate: Delegate? = null

    private val binding = ViewCropLayoutBinding.inflate(layoutInflater, this, true)
    /**
     * Decoding runs on IO, but the bitmap is set back on the main thread.
     */
    private val scope = MainScope()
    private var compressFormat: Bitmap.CompressFormat? = null

    /**
     * Loads the image at [uri] into the crop view; [compressFormat] is the format the cropped image
     * is saved in. A null uri leaves the view empty.
     */
    fun setUri(uri: Uri?, compressFormat: Bitmap.CompressFormat?) {
        // Kept even for a null uri, as crop() uses it to choose the background.
        this.compressFormat = compressFormat
        uri ?: return
        scope.launch {
            try {
                val bitmap = withContext(Dispatchers.IO) { decodeBitmap(uri) }
                binding.cropImageView.setBitmap(bitmap)
            } catch (exception: Exception) {
                delegate?.onCroppingFailed(exception)
            }
        }
    }

    /**
     * Reports the part of the image inside the frame, or the reason it could not be cut out.
     */
    fun crop() {
        try {
            // Only PNG keeps transparency; any other format, or none, is drawn on white.
            val croppedBitmap = binding.cropImageView.crop(hasAlpha = compressFormat == Bitmap.CompressFormat.PNG)
            // The crop view throws while no image has loaded; that also reaches the delegate
            // below.
            delegate?.onCroppingSucceeded(croppedBitmap)
        } catch (exception: Exception) {
            delegate?.onCroppingFailed(exception)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels a decode still running.
        scope.cancel()
    }

    /**
     * Decodes the image scaled down by a power of two until neither side exceeds
     * [MAXIMUM_IMAGE_SIZE], so a camera photo fits in memory.
     */
    private fun decodeBitmap(uri: Uri): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Reads only the size; if it cannot be read, the loop below does not run and the sample
        // size stays 1.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        // E.g. 6000 by 4000: 3000 still exceeds 2048 at 2, so the sample size is 4 and the decode
        // is 1500 by 1000.
        while (bounds.outWidth / sampleSize > MAXIMUM_IMAGE_SIZE || bounds.outHeight / sampleSize > MAXIMUM_IMAGE_SIZE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        // The first stream was used up reading the size, so a second one is opened.
        val stream = context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        return stream.use { BitmapFactory.decodeStream(it, null, options) } ?: throw FileNotFoundException(uri.toString())
    }

    private companion object {
        const val MAXIMUM_IMAGE_SIZE = 2048
    }
}
