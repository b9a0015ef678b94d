package app.quanonex.church.model

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns

/**
 * Sealed, so a when over Pdf sees exactly RemotePdf and LocalPdf.
 */
sealed interface Pdf

/**
 * An uploaded PDF. uri is where it was saved on the device, once downloaded; downloadProgress is
 * the percentage of a running download.
 */
data class RemotePdf(
    val key: String,
    val name: String,
    val imageKey: String?,
    val size: Long,
    var uri: Uri? = null,
    val downloadProgress: Int = 0,
) : Pdf

/**
 * A PDF on the device, to be uploaded. bitmap is its first page once loaded and error the reason
 * loading it failed; neither travels as JSON.
 */
data class LocalPdf(
    val uri: Uri,
    val name: String,
    val size: Long,
    @Transient val bitmap: Bitmap? = null,
    @Transient val error: Exception? = null,
) : Pdf, Media {

    companion object {

        /**
         * Reads the display name and size of the document; a missing name falls back to the last
         * path segment and a missing size to 0.
         */
        fun from(context: Context, uri: Uri): LocalPdf {
            var name: String? = null
            var size = 0L
            // query may return null, and then both fallbacks apply. use closes the cursor.
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // getColumnIndex gives -1 for a column the provider lacks, and such a column
                    // is not read.
                    if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex)
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
                }
            }
            // A document with neither a name nor a path segment gets an empty name.
            return LocalPdf(uri = uri, name = name ?: uri.lastPathSegment ?: "", size = size)
        }
    }
}
