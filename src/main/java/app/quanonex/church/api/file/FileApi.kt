/*
 * Declares keyed file operations: clearing caches, downloading a file while reporting progress to
 * a callback, and loading an image as a nullable Drawable.
 */
package app.quanonex.church.api.file

import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import okhttp3.ResponseBody
import java.io.UnsupportedEncodingException

@Keep
interface FileApi {

    suspend fun clearCache()

    suspend fun downloadFile(
        key: String,
        onDownloadProgressUpdated: (String, Int) -> Unit
    ): ResponseBody

    @Throws(UnsupportedEncodingException::class)
    suspend fun loadImage(key: String): Drawable?
}
