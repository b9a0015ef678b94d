package app.quanonex.church.repository

import app.quanonex.church.api.search.SearchApi
import app.quanonex.church.api.search.SearchResponse

/**
 * Searches the groups, posts and comments the signed-in user can see.
 */
class SearchRepository(
    private val searchApi: SearchApi,
    private val session: Session
) : SessionRepository.Observer {

    /**
     * One page of results, from 1; the callback runs once the page has come in.
     */
    suspend fun search(query: String, page: Int, callback: () -> Unit): SearchResponse {
        // The callback runs only after a call that succeeds; a failure reaches the caller and the
        // callback is skipped.
        val response = session.withAccessToken { searchApi.search(query, page) }
        callback()
        return response
    }

    override fun onAccessTokenUpdated(accessToken: String?) {
        searchApi.setAccessToken(accessToken)
    }
}
