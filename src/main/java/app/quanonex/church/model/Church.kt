package app.quanonex.church.model

import android.content.Context
import android.content.res.Resources
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.quanonex.church.R

/**
 * The church this build of the app is for, and which parts of the app it uses. givingHost is the
 * lower-case host of its giving site.
 */
data class Church(
    val appType: AppType,
    val givingHost: String,
    val isMyChurchEnabled: Boolean,
    val isCalendarEnabled: Boolean,
    val isGivingEnabled: Boolean,
    val isUserListEnabled: Boolean,
    val isUserProfileEnabled: Boolean,
    val canCreateGroups: Boolean,
    @StringRes val myChurchGroupNameResourceId: Int,
    @DrawableRes val myChurchIconResId: Int,
    @StringRes val userListNameResourceId: Int,
    @DrawableRes val notificationIconResId: Int,
)

/**
 * The result is always https. givingHost has to be a bare host, without a scheme or path.
 */
val Church.givingUrl: String
    get() = "https://$givingHost"

/**
 * The kind of community the app is for, which decides some of the words it uses.
 */
enum class AppType {
    CHURCH,
}

fun AppType.wordUsedForChurch(resources: Resources): String {
    // The when covers every AppType, so a new type does not compile until it gets its word.
    return when (this) {
        AppType.CHURCH -> resources.getString(R.string.app_type_church_word_used_for_church)
    }
}

fun AppType.givingName(context: Context): CharSequence {
    return when (this) {
        // getText keeps the string's styling, hence CharSequence.
        AppType.CHURCH -> context.getText(R.string.app_type_church_giving_name)
    }
}
