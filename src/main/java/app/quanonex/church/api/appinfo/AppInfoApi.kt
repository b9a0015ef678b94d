package app.quanonex.church.api.appinfo

import androidx.annotation.Keep

import app.quanonex.church.model.AppInfo

/**
 * Api for the app versions the backend supports
 */
@Keep
interface AppInfoApi {

    /**
     * Gets the current and minimum app version, the minimum OS version and the store URL.
     */
    suspend fun getAppInfo(): AppInfo
}
