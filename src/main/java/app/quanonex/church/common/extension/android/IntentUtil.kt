package app.quanonex.church.common.extension.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.Settings

import androidx.core.os.bundleOf

import kotlin.reflect.KClass

/**
 * Opens [activityClass] with the given action, extras and flags; null extras or flags add none.
 */
fun Intent(
    context: Context,
    activityClass: KClass<out Activity>,
    action: String,
    extras: Map<String, Any>?,
    flags: Int?,
): Intent = Intent(context, activityClass.java).also { intent ->
    intent.action = action
    // bundleOf throws for a value of a type a Bundle cannot hold.
    extras?.let { intent.putExtras(bundleOf(*it.toList().toTypedArray())) }
    // Replaces every flag already on the intent instead of adding to them.
    flags?.let { intent.flags = it }
}

/**
 * Lets the user pick a PDF document that can be opened as a stream.
 */
fun ChoosePdfIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT).apply {
    type = "application/pdf"
    // Only offers content that can be opened as a stream, not content that can only be referenced.
    addCategory(Intent.CATEGORY_OPENABLE)
}

/**
 * Opens the system settings page of this app, e.g. to grant a denied permission.
 */
fun OpenAppSettingsIntent(context: Context): Intent =
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

fun OpenBrowserIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

/**
 * Writes an e-mail to [emailAddress]; an empty address leaves the recipient open.
 */
fun SendMailIntent(emailAddress: String): Intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailAddress"))

/**
 * Sends [text] as plain text to the activity of one app.
 */
fun SendTextIntent(text: String, activityInfo: ActivityInfo): Intent = Intent(Intent.ACTION_SEND).apply {
    type = "text/plain"
    putExtra(Intent.EXTRA_TEXT, text)
    // Addresses one activity directly, so no chooser is shown.
    setClassName(activityInfo.packageName, activityInfo.name)
}

/**
 * Shows the PDF at [uri] in a viewer app, which gets read access to the uri.
 */
fun ShowPdfIntent(uri: Uri): Intent = Intent(Intent.ACTION_VIEW).apply {
    setDataAndType(uri, "application/pdf")
    // Without this grant the viewer may not be allowed to read the uri.
    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
