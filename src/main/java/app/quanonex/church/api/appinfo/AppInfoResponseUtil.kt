/*
 * Maps the app-info response to AppInfo, parsing the three version strings as SemanticVersion and
 * keeping the store URL.
 */
package app.quanonex.church.api.appinfo

import app.quanonex.church.model.AppInfo
import app.quanonex.church.model.SemanticVersion

fun AppInfoResponse.toAppInfo() = AppInfo(
    currentAppVersion = SemanticVersion(currentAppVersion),
    minimumAppVersion = SemanticVersion(minimumAppVersion),
    minimumOSVersion = SemanticVersion(minimumOSVersion),
    playStoreUrl = playStoreUrl
)
