/*
 * Fetches remote app info, compares the installed OS and app versions against its minimum and
 * current versions, and turns the result into an app status that is pushed to every registered
 * observer on each assignment. The last app version the user was shown and a count of main
 * activity foregrounds are kept in encrypted preferences and loaded at construction. Any session
 * end clears only the stored shown version. Calling updateLatestDisplayedAppVersion before a
 * successful getAppInfo stores 0.0.0.
 */
package app.quanonex.church.repository

import android.content.SharedPreferences
import androidx.annotation.Keep
import app.quanonex.church.api.appinfo.AppInfoApi
import app.quanonex.church.common.extension.android.remove
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.model.AppInfo
import app.quanonex.church.model.InstalledAppInfo
import app.quanonex.church.model.SemanticVersion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class AppInfoRepository(
    installedAppInfo: InstalledAppInfo,
    private val appInfoApi: AppInfoApi,
    private val encryptedPreferences: SharedPreferences,
) : SessionRepository.Observer, AppInfoRepositorySubject, CoroutineScope by MainScope() {

    private val installedOSVersion = installedAppInfo.osVersion
    private val installedAppVersion = installedAppInfo.appVersion

    var appInfo: AppInfo? = null
        private set

    var appStatus: AppStatus = AppStatus.UP_TO_DATE
        /**
         * Observers are notified on every assignment, even when the value is unchanged.
         */
        private set(value) {
            field = value
            observers.forEach { it.onAppStatusUpdated(value) }
        }

    /** Set by the update page from its creation to its destruction. */
    var isUpdateAppPageOpen: Boolean = false

    /**
     * Holds 0.0.0 until getAppInfo succeeds, and keeps the previous value after a failed fetch.
     */
    private var latestAppVersion: SemanticVersion = SemanticVersion("0.0.0")
    /**
     * The setter writes through to preferences, and null removes the key, so the in-memory value
     * and the stored value stay in step.
     */
    private var latestDisplayedAppVersion: SemanticVersion? = readLatestDisplayedAppVersion()
        set(value) {
            field = value
            if (value == null) {
                encryptedPreferences.remove(LATEST_DISPLAYED_APP_VERSION)
            } else {
                // Stored as JSON
                encryptedPreferences.edit()
                    .putString(LATEST_DISPLAYED_APP_VERSION, moshi.adapter(SemanticVersion::class.java).toJson(value))
                    .apply()
            }
        }
    /**
     * Starts at 0 when the key is absent or holds another type; every assignment is persisted.
     */
    var numberOfMainActivityForegrounds: Int = readNumberOfMainForegrounds() ?: 0
        set(value) {
            field = value
            encryptedPreferences.edit().putInt(NUMBER_OF_MAIN_FOREGROUNDS, value).apply()
        }

    /**
     * A read-only set that is replaced on each add or remove, so adding the same observer twice
     * has no extra effect.
     */
    private var observers: Set<Observer> = setOf()

    override fun addObserver(observer: Observer) {
        observers += observer
    }

    override fun removeObserver(observer: Observer) {
        observers -= observer
    }

    override fun onAccountDeleted() {
        clearData()
    }

    override fun onSessionInvalidated() {
        clearData()
    }

    override fun onSignedOut() {
        clearData()
    }

    /**
     * Any failure, including coroutine cancellation, is printed and swallowed, leaving appInfo and
     * appStatus unchanged.
     */
    suspend fun getAppInfo() {
        try {
            val appInfo = appInfoApi.getAppInfo()
            this.appInfo = appInfo
            latestAppVersion = appInfo.currentAppVersion
            updateAppStatus(appInfo = appInfo)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Does not recompute the status; the next getAppInfo does, yielding
     * APP_UPDATE_AVAILABLE_BUT_ALREADY_NOTIFIED for this version.
     */
    fun updateLatestDisplayedAppVersion() {
        latestDisplayedAppVersion = latestAppVersion
    }

    /**
     * The foreground counter is deliberately left untouched.
     */
    private fun clearData() {
        latestDisplayedAppVersion = null
    }

    private fun readNumberOfMainForegrounds(): Int? {
        // The contains check separates a missing key from a stored 0.
        if (!encryptedPreferences.contains(NUMBER_OF_MAIN_FOREGROUNDS)) return null
        return try {
            encryptedPreferences.getInt(NUMBER_OF_MAIN_FOREGROUNDS, 0)
        } catch (exception: ClassCastException) {
            null
        }
    }

    private fun readLatestDisplayedAppVersion(): SemanticVersion? {
        if (!encryptedPreferences.contains(LATEST_DISPLAYED_APP_VERSION)) return null
        return try {
            // A ClassCastException from a value stored under another type, or a JSON parse
            // failure, yields null, so the user is treated as never shown a version.
            val json = encryptedPreferences.getString(LATEST_DISPLAYED_APP_VERSION, null) ?: return null
            try {
                moshi.adapter(SemanticVersion::class.java).fromJson(json)
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
        } catch (exception: ClassCastException) {
            null
        }
    }

    /**
     * Branch order matters. For example, with both the OS and the app below their minimums, the
     * result is OS_UPDATE_REQUIRED. With an app at 1.5, a current version of 2.0 and the OS
     * meeting its minimum, the result is APP_UPDATE_AVAILABLE, unless 2.0 is the stored displayed
     * version. An outdated OS with no required app update gives UP_TO_DATE.
     */
    private fun updateAppStatus(appInfo: AppInfo) {
        // A null displayed version never matches, so an optional update counts as not yet
        // notified.
        val isLatestDisplayedAppVersion = latestDisplayedAppVersion == appInfo.currentAppVersion
        val isOutdatedOS = installedOSVersion < appInfo.minimumOSVersion
        val isOutdatedApp = installedAppVersion < appInfo.minimumAppVersion
        val isUpdateAvailable = installedAppVersion < appInfo.currentAppVersion
        appStatus = when {
            isOutdatedOS && isOutdatedApp -> AppStatus.OS_UPDATE_REQUIRED
            isOutdatedApp -> AppStatus.APP_UPDATE_REQUIRED
            isUpdateAvailable && isOutdatedOS.not() -> when {
                isLatestDisplayedAppVersion -> AppStatus.APP_UPDATE_AVAILABLE_BUT_ALREADY_NOTIFIED
                else -> AppStatus.APP_UPDATE_AVAILABLE
            }
            else -> AppStatus.UP_TO_DATE
        }
    }

    enum class AppStatus {
        /** Default status. App is up to date, nothing has to happen/should happen */
        UP_TO_DATE,

        /** An optional update is available to install now */
        APP_UPDATE_AVAILABLE,

        /** An optional update is available, but the user was already notified about this version */
        APP_UPDATE_AVAILABLE_BUT_ALREADY_NOTIFIED,

        /** User must update to a specified minimum version */
        APP_UPDATE_REQUIRED,

        /** User must update android to a specified minimum version before they can install the new app version */
        OS_UPDATE_REQUIRED
    }

    @Keep
    companion object {
        private const val LATEST_DISPLAYED_APP_VERSION = "latest_displayed_app_version"
        private const val NUMBER_OF_MAIN_FOREGROUNDS = "number_of_main_foregrounds"
    }

    /**
     * Called synchronously from the appStatus setter on whatever thread performs the assignment.
     */
    interface Observer {
        fun onAppStatusUpdated(appStatus: AppStatus)
    }
}
