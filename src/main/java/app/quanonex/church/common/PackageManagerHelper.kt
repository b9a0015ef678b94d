package app.quanonex.church.common

import android.content.Intent
import android.content.pm.PackageManager

/**
 * One entry per activity, so an app with several share activities appears more than once.
 */
object PackageManagerHelper {

    /**
     * The activities of the installed apps that accept plain text shared with them, in the order
     * the package manager lists them.
     */
    fun getApps(packageManager: PackageManager): List<ThirdPartyAppInfo> =
        packageManager
            .queryIntentActivities(Intent(Intent.ACTION_SEND).setType("text/plain"), 0)
            .map { ThirdPartyAppInfo(it.activityInfo.packageName, it.activityInfo) }
}
