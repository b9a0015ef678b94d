package app.quanonex.church.model

/**
 * The lowest app and Android versions supported next to the current one. playStoreUrl can be null.
 */
data class AppInfo(
    val currentAppVersion: SemanticVersion,
    val minimumAppVersion: SemanticVersion,
    val minimumOSVersion: SemanticVersion,
    val playStoreUrl: String?
)

/**
 * The versions of the app and of Android on this device.
 */
data class InstalledAppInfo(
    val osVersion: SemanticVersion,
    val appVersion: SemanticVersion
)
