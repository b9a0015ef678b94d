package app.quanonex.church.common.extension.android

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/**
 * Resolved with the context's theme where the platform supports it.
 */
fun Context.color(@ColorRes resourceId: Int): Int = ContextCompat.getColor(this, resourceId)

/**
 * The resource may be a state list, giving a color per state such as pressed or disabled.
 */
fun Context.colorStateList(@ColorRes resourceId: Int): ColorStateList? = ContextCompat.getColorStateList(this, resourceId)

fun Context.drawable(@DrawableRes resourceId: Int): Drawable? = ContextCompat.getDrawable(this, resourceId)

/**
 * The dimension in whole pixels.
 */
fun Context.dimen(@DimenRes resourceId: Int): Int = resources.getDimensionPixelSize(resourceId)

fun Context.getPluralString(@PluralsRes resourceId: Int, quantity: Int): String =
    resources.getPluralString(resourceId, quantity)

/**
 * The height of the status bar in pixels, or 0 when the system does not define one.
 */
val Context.statusBarHeight: Int
    get() {
        // The status bar height is looked up by name; getIdentifier returns 0 when the system has
        // no such dimension.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

val Context.downloadManager: DownloadManager
    get() = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/**
 * Copies [text] to the clipboard and confirms it with a short toast showing [toastMessage].
 */
fun Context.copyToClipboardAndShowToast(toastMessage: String, text: String) {
    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The text doubles as the clip's label.
    clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text))
    // A short toast stays up for about two seconds.
    Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
}

/**
 * A notification that closes when tapped. With a [groupKey] it is bundled with the other
 * notifications of that key; [isGroupSummary] makes it the summary of that bundle.
 */
fun Context.defaultNotificationBuilder(
    channelId: String,
    smallIcon: Int,
    title: String?,
    text: String?,
    groupKey: String? = null,
    isGroupSummary: Boolean = false,
): NotificationCompat.Builder =
    NotificationCompat.Builder(this, channelId)
        .setSmallIcon(smallIcon)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .setGroup(groupKey)
        .setGroupSummary(isGroupSummary)
