/*
 * Sends a search text and a page number as query parameters of one GET on v1/search and returns
 * the server's SearchResponse, inside withExceptionHandler. The access token goes to the
 * interceptor handed to BackendClient.
 */
package app.quanonex.church.api.search

import retrofit2.http.GET
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient

/**
 * Retrofit implementation for [SearchApi]
 */
@Keep
class SearchApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), SearchApi {

    private val api: Api = retrofit.create(Api::class.java)

    /**
     * Retrofit URL-encodes the query text, so the caller passes it unescaped.
     */
    override suspend fun search(query: String, page: Int) = withExceptionHandler {
        api.search(query, page)
    }

    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * Retrofit API
     */
    interface Api {

        @GET("v1/search")
        suspend fun search(@Query("query") query: String, @Query("page") page: Int): SearchResponse
    }
}
