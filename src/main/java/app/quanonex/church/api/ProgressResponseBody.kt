/*
 * Wraps a response body so that reading it reports download progress: CountingSource tallies bytes
 * as they pass and calls the listener with the URL-decoded key and a whole percent of
 * contentLength.
 */
package app.quanonex.church.api

import okhttp3.ResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import okio.buffer
import java.net.URLDecoder

class ProgressResponseBody(
    val responseBody: ResponseBody,
    val key: String,
    private val onDownloadProgressUpdatedListener: (String, Int) -> Unit
) : ResponseBody() {

    inner class CountingSource(source: Source) : ForwardingSource(source) {
        private var totalBytesRead: Long = 0
        private var previousProgress = 0

        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesRead = super.read(sink, byteCount)
            totalBytesRead += if (bytesRead != -1L) bytesRead else 0
            // For example, 500 of 2000 bytes gives 25; the listener fires only when this whole
            // percent changes, so an end-of-stream read (-1) adds nothing and reports nothing new.
            val progress = (totalBytesRead.toFloat() / contentLength() * 100).toInt()
            if (previousProgress != progress) {
                previousProgress = progress
                onDownloadProgressUpdatedListener(URLDecoder.decode(key, "utf-8"), progress)
            }
            return bytesRead
        }
    }

    override fun contentLength() = responseBody.contentLength()

    override fun contentType() = responseBody.contentType()

    override fun source() = CountingSource(responseBody.source()).buffer()
}
