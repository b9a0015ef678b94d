package app.quanonex.church.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the access token as a bearer Authorization header; without a token the request goes out
 * unchanged.
 */
class AuthorizationInterceptor : Interceptor {

    /**
     * Volatile so a token set on one thread is seen by the OkHttp threads running requests.
     */
    @Volatile
    private var accessToken: String? = null

    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read once into a local, so the null check and the header use the same token.
        val accessToken = accessToken ?: return chain.proceed(chain.request())
        return chain.proceed(
            chain.request()
                .newBuilder()
                .header("Authorization", "Bearer $accessToken")
                .build()
        )
    }
}
