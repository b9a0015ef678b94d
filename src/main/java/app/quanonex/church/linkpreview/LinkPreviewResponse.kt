/*
 * Holds one fetched link preview and derives from its url a lower-cased host part, canonicalUrl,
 * computed once when the object is built by the companion's canonicalPage.
 */
package app.quanonex.church.linkpreview

import android.annotation.SuppressLint

data class LinkPreviewResponse(
    val originalUrl: String,
    val url: String,
    val title: String,
    val description: String?,
    val imageUrl: String?,
) {

    companion object {
        private const val HTTPS_PROTOCOL = "https://"
        private const val HTTP_PROTOCOL = "http://"

        /**
         * Returns the lower-cased part of the url before the first '/', after stripping a
         * leading http:// or https:// protocol.
         */
        @SuppressLint("DefaultLocale")
        fun canonicalPage(url: String): String {
            val canonicalMain = StringBuilder()
            val normalisedUrl = url
                .let { url ->
                    when {
                        url.startsWith(HTTP_PROTOCOL) -> url.substring(HTTP_PROTOCOL.length)
                        url.startsWith(HTTPS_PROTOCOL) -> url.substring(HTTPS_PROTOCOL.length)
                        else -> url
                    }
                }
            val urlLength = normalisedUrl.length
            for (i in 0 until urlLength) {
                if (normalisedUrl[i] == '/') break
                canonicalMain.append(normalisedUrl[i])
            }
            return canonicalMain.toString().lowercase()
        }
    }

    /**
     * Declared in the body, so equals, hashCode, copy and toString of the data class leave it out;
     * it follows from url alone.
     */
    val canonicalUrl: String = canonicalPage(url)
}
