/*
 * Rewrites successful 204 No Content and 205 Reset Content responses into 200 responses with an
 * empty text/plain body, so callers see an ordinary success with an empty body; failed responses
 * and other codes return unchanged.
 */
package app.quanonex.church.api

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.net.HttpURLConnection

class NoContentInterceptor : Interceptor {
    private val noContentHttpStatusCodes = arrayOf(
        HttpURLConnection.HTTP_NO_CONTENT,
        HttpURLConnection.HTTP_RESET
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            return response
        }
        if (response.code in noContentHttpStatusCodes) {
            response = response
                .newBuilder()
                .code(HttpURLConnection.HTTP_OK)
                .body("".toResponseBody("text/plain".toMediaTypeOrNull()))
                .build()
        }
        return response
    }
}
