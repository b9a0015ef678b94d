// Stands in for the app's VideoCompressor (for donkey/CompressVideoAction.kt), whose transcoding library no package serves: the video is kept as it is.
package app.quanonex.church.common

import java.io.File

object VideoCompressor {
    /**
     * The source video, which the caller has already copied into cacheDir, is the result; progress
     * goes to 100 at once.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun compress(cacheDir: File, source: File, onProgressUpdated: (Int) -> Unit): File {
        onProgressUpdated(100)
        return source
    }
}
