package app.quanonex.church.theme

import android.content.Context
import androidx.annotation.ColorInt
import app.quanonex.church.R
import com.google.android.material.color.MaterialColors

/**
 * Colours of the app's theme, read from the context's theme attributes.
 */
object ThemeColors {
    @ColorInt
    fun primary(context: Context): Int = MaterialColors.getColor(context, R.attr.colorPrimary, javaClass.simpleName)
}
