/*
 * Watches typed text for a web link, fetches a preview for it and reports each change to a
 * delegate. textChanged takes the first non-email token matching the web url pattern, then either
 * resets everything or stores the link and fires a debounced getLinkPreview. getLinkPreview
 * normalises the url, cancels any running fetch, reports LOADING, then reports SUCCEEDED or FAILED
 * from a new job. linkPreviewDeleted blocks fetching until the text holds no link.
 */
package app.quanonex.church.linkpreview

import androidx.core.util.PatternsCompat
import app.quanonex.church.common.extension.core.debounceHandler
import app.quanonex.church.common.extension.core.isEmail
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.launchWithSupervisorScopeAndReturnJob
import app.quanonex.church.common.extension.core.matches
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class LinkPreviewHandler(
    private val linkPreviewApi: LinkPreviewApi = AndroidLinkPreviewApi(),
    private val coroutineScope: CoroutineScope
) {
    /**
     * Last state sent to the delegate; it starts UNKNOWN and is set by initialise, fetches,
     * deletion and link removal.
     */
    var state: LinkPreviewState = LinkPreviewState.UNKNOWN

    var linkPreviewResponse: LinkPreviewResponse? = null

    /**
     * While true, textChanged ignores new links; only text with no link at all clears it.
     */
    private var hasDeletedLinkPreview = false

    /**
     * getLinkPreview reads detectedLinkUrl when it runs, so it fetches the link stored last, not
     * the one that fired the call.
     */
    private val debounceLinkPreviewHandler = debounceHandler(300, coroutineScope) {
        getLinkPreview()
    }

    private var detectedLinkUrl: String? = null

    var delegate: Delegate? = null

    private var linkPreviewJob: Job? = null

    // WARNING: Must be called in a coroutine scope.
    private suspend fun cancelCurrentWebLinkPreview() {
        // Joining waits until the old fetch has finished, so its result can't overwrite the state
        // of the newer link.
        linkPreviewJob?.cancelAndJoin()
        linkPreviewJob = null
    }

    private fun originalUrlToUrlWithProtocolIfNeeded(originalUrl: String) =
        when {
            originalUrl.startsWith("http://") ->
                originalUrl.replaceFirst("http", "https")
            originalUrl.startsWith("http://").not() &&
                    originalUrl.startsWith("https://").not() -> {
                "https://$originalUrl"
            }
            else -> originalUrl
        }

    private fun getLinkPreview() {
        coroutineScope.launchWithSupervisorScope {
            detectedLinkUrl?.let { originalUrl ->
                val urlWithProtocol =
                    originalUrlToUrlWithProtocolIfNeeded(originalUrl)

                cancelCurrentWebLinkPreview()

                state = LinkPreviewState.LOADING
                // The previous response is still held here; only failure, deletion or link removal
                // clears it.
                delegate?.onLinkPreviewUpdated(state, linkPreviewResponse)

                linkPreviewJob = launchWithSupervisorScopeAndReturnJob {
                    try {
                        // The api gets both the link as typed and the normalised url; a null
                        // result means FAILED.
                        linkPreviewResponse =
                            linkPreviewApi.getLinkPreview(originalUrl, urlWithProtocol)

                        state = if (linkPreviewResponse == null) {
                            LinkPreviewState.FAILED
                        } else {
                            LinkPreviewState.SUCCEEDED
                        }

                        delegate?.onLinkPreviewUpdated(state, linkPreviewResponse)
                    } catch (error: Exception) {
                        // A failed fetch shows no preview, not the one of the link before.
                        linkPreviewResponse = null
                        state = LinkPreviewState.FAILED
                        delegate?.onLinkPreviewUpdated(state, linkPreviewResponse)
                    }
                }
            }
        }
    }

    fun initialise(state: LinkPreviewState, linkPreviewResponse: LinkPreviewResponse?) {
        this.state = state
        this.linkPreviewResponse = linkPreviewResponse

        // The delegate is told the same state that is stored, the one passed in.
        delegate?.onLinkPreviewUpdated(state, linkPreviewResponse)
    }

    fun linkPreviewDeleted() {
        hasDeletedLinkPreview = true
        linkPreviewResponse = null
        state = LinkPreviewState.UNKNOWN
        delegate?.onLinkPreviewUpdated(state, linkPreviewResponse)
    }

    fun textChanged(text: String) {
        coroutineScope.launchWithSupervisorScope {
            val detectedMatches = text
                .split(" ", "\n")
                .filterNot { it.isEmail() }
                .filter { it.matches(PatternsCompat.AUTOLINK_WEB_URL) }
            val detectedLink = detectedMatches.firstOrNull()
            when {
                // Retyping around the same first link starts no new fetch.
                detectedLink == detectedLinkUrl -> Unit
                detectedLink == null -> {
                    cancelCurrentWebLinkPreview()
                    detectedLinkUrl = null
                    linkPreviewResponse = null
                    hasDeletedLinkPreview = false
                    state = LinkPreviewState.UNKNOWN
                    delegate?.onLinkPreviewUpdated(state, linkPreviewResponse)
                }
                // After a deletion, a different link is dropped and detectedLinkUrl keeps the old
                // one.
                hasDeletedLinkPreview.not() -> {
                    detectedLinkUrl = detectedLink
                    debounceLinkPreviewHandler.invoke()
                }
            }
        }
    }

    /**
     * Receives every state the handler publishes, together with the response held at that moment.
     */
    interface Delegate {
        fun onLinkPreviewUpdated(
            state: LinkPreviewState,
            response: LinkPreviewResponse?
        )
    }
}
