package app.quanonex.church.linkpreview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * [LinkPreviewApi] on the device: fetches the page itself and reads its Open Graph title,
 * description and image, falling back on the page's title and description meta tag.
 */
class AndroidLinkPreviewApi : LinkPreviewApi {

    override suspend fun getLinkPreview(originalUrl: String, url: String): LinkPreviewResponse? =
        withContext(Dispatchers.IO) {
            // Network errors, timeouts and error statuses come out of get() as exceptions, not as
            // a null preview.
            val document = Jsoup.connect(url)
                .followRedirects(true)
                .timeout(TIMEOUT_MILLIS)
                .get()
            // A page without any title has nothing to show.
            val title = document.meta("og:title") ?: document.title().takeIf { it.isNotBlank() }
                ?: return@withContext null
            // The URL falls back on the address reached after redirects, then on the one
            // requested. absUrl resolves a relative image path against the page and gives an empty
            // string when it cannot, which is why a blank result counts as no image.
            LinkPreviewResponse(
                originalUrl = originalUrl,
                url = document.meta("og:url") ?: document.location().ifBlank { url },
                title = title,
                description = document.meta("og:description") ?: document.meta("description"),
                imageUrl = document.select("meta[property=og:image]").firstOrNull()
                    ?.absUrl("content")?.takeIf { it.isNotBlank() }
            )
        }

    /**
     * Only the first matching tag counts: if its content is blank the result is null, even when a
     * later tag has some.
     */
    private fun Document.meta(name: String): String? =
        select("meta[property=$name], meta[name=$name]")
            .firstOrNull()
            ?.attr("content")
            ?.takeIf { it.isNotBlank() }

    private companion object {
        /**
         * Applies to the connection and to reading the page.
         */
        const val TIMEOUT_MILLIS = 10_000
    }
}
