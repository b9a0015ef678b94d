package app.quanonex.church.api

import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * Wraps a request body and reports the upload progress in whole percents while it is written.
 */
class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val onUploadProgressUpdatedListener: (Int) -> Unit
) : RequestBody() {

    /**
     * Counts the bytes on their way to the real sink; the count is reset for each writeTo.
     */
    inner class CountingSink(sink: Sink) : ForwardingSink(sink) {
        private var totalBytesWritten: Long = 0
        /**
         * Starts at 0, so nothing is reported until at least one whole percent has been written.
         */
        private var previousProgress = 0

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            totalBytesWritten += byteCount
            // Example: 512 of 2048 bytes gives 25. Reports only when the whole percentage changes.
            val progress = (totalBytesWritten.toFloat() / contentLength() * 100).toInt()
            if (previousProgress != progress) {
                previousProgress = progress
                onUploadProgressUpdatedListener(progress)
            }
        }
    }

    override fun contentType() = requestBody.contentType()

    override fun contentLength() = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // Buffered so the wrapped body is written in chunks. The flush pushes the last bytes
        // through; without it they would not be counted.
        val countingSink = CountingSink(sink).buffer()
        requestBody.writeTo(countingSink)
        countingSink.flush()
    }
}
