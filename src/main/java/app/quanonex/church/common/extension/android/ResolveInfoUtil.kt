/*
 * Reads an app's display label and icon by asking the package manager to load them for the
 * resolved activity.
 */
package app.quanonex.church.common.extension.android

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

/**
 * The label comes back as a CharSequence, so it is turned into a plain string.
 */
fun ResolveInfo.getApplicationName(packageManager: PackageManager): String = loadLabel(packageManager).toString()

fun ResolveInfo.getApplicationIcon(packageManager: PackageManager): Drawable = loadIcon(packageManager)
