package app.quanonex.church.api

import android.content.res.Resources
import android.os.Build

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.languageTag

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the server which app version, Android version and language the request comes from, so it
 * can refuse an unsupported version (APP_VERSION_NOT_SUPPORTED, OS_VERSION_NOT_SUPPORTED) and
 * answer in the user's language.
 */
class AppDataInterceptor(private val resources: Resources) : Interceptor {

    /**
     * header() replaces any value a call already set for these names, so every request carries
     * exactly one of each.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request()
                .newBuilder()
                .header("App-Version", resources.getString(R.string.app_version))
                .header("OS-Version", Build.VERSION.RELEASE)
                .header("Accept-Language", resources.languageTag)
                .build()
        )
    }
}
