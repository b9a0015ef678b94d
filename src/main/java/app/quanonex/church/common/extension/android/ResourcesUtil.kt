/*
 * Extension helpers on Resources that read the configured locale and convert dp and sp values to
 * pixels using the display metrics.
 */
package app.quanonex.church.common.extension.android

import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue

import java.util.Locale

/**
 * On API 24 and above the first entry of the locale list is used, and older releases read the
 * single deprecated locale field.
 */
val Resources.currentLocale: Locale?
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        configuration.locales[0]
    else @Suppress("DEPRECATION")
        configuration.locale

val Resources.languageTag: String
    get() = currentLocale?.toLanguageTag() ?: "nl-NL"

/**
 * Passes quantity twice: once to pick the plural form and once as the format argument for its
 * placeholder.
 */
fun Resources.getPluralString(resourceId: Int, quantity: Int): String =
    getQuantityString(resourceId, quantity, quantity)

/**
 * The float result is truncated, so 2.75 px becomes 2.
 */
fun Resources.dp(value: Int) = dp(value.toFloat()).toInt()
/**
 * Multiplies before dividing, so on a 240 dpi device 10 gives 10 * 240 / 160 = 15 pixels.
 */
fun Resources.dpToPx(value: Int) = value * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
fun Resources.sp(value: Int) = sp(value.toFloat()).toInt()

fun Resources.dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics)
fun Resources.dpToPx(value: Float) = (value * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT).toInt()
fun Resources.sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, displayMetrics)
