/*
 * Tells whether the device runs Android 7.0 (API level 24) or later.
 */
package app.quanonex.church.common.extension.os

import android.os.Build

fun isAndroidNougatOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
