/*
 * Fetches the Android app information from the backend's appinfo endpoint through a Retrofit proxy
 * built on the inherited client. It converts the response with toAppInfo inside
 * withExceptionHandler.
 */
package app.quanonex.church.api.appinfo

import retrofit2.http.GET
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.BackendClient
import app.quanonex.church.model.AppInfo

@Keep
class AppInfoApiImpl(
    baseUrl: String,
    resources: Resources
) : BackendClient(baseUrl, resources), AppInfoApi {

    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun getAppInfo(): AppInfo {
        return withExceptionHandler {
            // The applicationId query value is a fixed literal and is not taken from the resources
            // or the base URL.
            api.getAppInfo("app.quanonex.aalsmeercgklijnbaankerk").toAppInfo()
        }
    }

    interface Api {
        @GET("v1/appinfo/android")
        suspend fun getAppInfo(@Query("applicationId") applicationId: String): AppInfoResponse
    }
}
