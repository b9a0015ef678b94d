package app.quanonex.church.api.search

import androidx.annotation.Keep

/**
 * Api for searching the groups, posts and comments the signed-in user can see
 */
@Keep
interface SearchApi {

    /**
     * One page of the posts and comments that match the query, newest first.
     * @param page The page, from 1.
     */
    suspend fun search(query: String, page: Int): SearchResponse

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
