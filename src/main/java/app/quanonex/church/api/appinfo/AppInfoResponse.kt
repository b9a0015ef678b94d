/*
 * Backend reply for app info, holding the version limits and the store link.
 */
package app.quanonex.church.api.appinfo

data class AppInfoResponse(
    val currentAppVersion: String,
    val minimumAppVersion: String,
    val minimumOSVersion: String,
    val playStoreUrl: String
)
