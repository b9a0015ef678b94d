/*
 * Adds download progress reporting to responses: when a listener is set and a body exists, the
 * body becomes a ProgressResponseBody keyed by the request URL's last path segment.
 */
package app.quanonex.church.api

import okhttp3.Interceptor
import okhttp3.Response

class DownloadProgressInterceptor : Interceptor {
    var onDownloadProgressUpdatedListener: ((String, Int) -> Unit)? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val key = originalRequest.url.pathSegments.last()

        val originalResponse = chain.proceed(originalRequest)
        val responseBody = originalResponse.body
        // The property is read once, so this response keeps the listener seen here even if it
        // changes later.
        val onDownloadProgressUpdatedListener = onDownloadProgressUpdatedListener

        if (onDownloadProgressUpdatedListener == null || responseBody == null) {
            return originalResponse
        }

        return originalResponse.newBuilder()
            .body(ProgressResponseBody(responseBody, key, onDownloadProgressUpdatedListener))
            .build()
    }
}
