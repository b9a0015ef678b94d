package app.quanonex.church.common

import android.content.pm.ActivityInfo

/**
 * An installed app that can receive shared text, with the activity that receives it.
 */
data class ThirdPartyAppInfo(
    val applicationId: String,
    val activityInfo: ActivityInfo,
)
