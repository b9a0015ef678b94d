/*
 * Compresses a user-picked video as a suspend function value. The content behind the video's URI
 * is first copied into a new file in the cache directory, and that copy is handed to
 * VideoCompressor, whose output file is returned.
 */
package app.quanonex.church.donkey

import app.quanonex.church.common.VideoCompressor
import app.quanonex.church.common.extension.java.io.copyTo
import app.quanonex.church.common.extension.java.io.createNewFile
import app.quanonex.church.model.LocalVideo

import kotlinx.coroutines.CoroutineScope

import java.io.File
import java.io.FileNotFoundException

internal class CompressVideoAction(
    private val cacheDir: File,
    private val localVideo: LocalVideo,
    private val activity: DonkeyBaseActivity,
    private val onProgressUpdated: (progress: Int) -> Unit
) : suspend (CoroutineScope) -> File {
    override suspend fun invoke(scope: CoroutineScope): File {
        val sourceVideo = createNewFile(cacheDir, localVideo.name)

        val contentUri = localVideo.uri
        // A null stream from the content resolver becomes a FileNotFoundException, so nothing is
        // copied or compressed.
        val inputStream = activity.contentResolver.openInputStream(contentUri) ?: throw FileNotFoundException("")
        inputStream.use { it.copyTo(sourceVideo) }

        // Progress reports go straight to the caller's callback, and compression reads the cached
        // copy rather than the content URI.
        val destinationVideo = VideoCompressor.compress(
            cacheDir,
            sourceVideo,
            onProgressUpdated
        )
        // use above has closed the stream already, also when copying threw; closing it again
        // does nothing.
        inputStream.close()
        return destinationVideo
    }
}
