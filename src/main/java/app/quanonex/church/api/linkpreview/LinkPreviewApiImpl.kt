/*
 * Asks the backend for a link preview through one GET on v1/linkpreviews, sending both URLs as
 * query parameters inside withExceptionHandler.
 */
package app.quanonex.church.api.linkpreview

import retrofit2.http.GET
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.linkpreview.LinkPreviewApi
import app.quanonex.church.linkpreview.LinkPreviewResponse

/**
 * [LinkPreviewApi] on the backend, which fetches the page and reads its title, description and
 * image.
 */
@Keep
class LinkPreviewApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), LinkPreviewApi {

    private val api: Api = retrofit.create(Api::class.java)

    /**
     * The declared result is nullable, while the Retrofit method itself returns a non-null
     * LinkPreviewResponse.
     */
    override suspend fun getLinkPreview(originalUrl: String, url: String): LinkPreviewResponse? =
        withExceptionHandler {
            api.getLinkPreview(originalUrl, url)
        }

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?) {
        // This is not an override: LinkPreviewApi does not declare this method, so callers need
        // the LinkPreviewApiImpl type to set the token.
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * Retrofit API
     */
    interface Api {

        @GET("v1/linkpreviews")
        suspend fun getLinkPreview(
            @Query("originalUrl") originalUrl: String,
            @Query("url") url: String
        ): LinkPreviewResponse
    }
}
