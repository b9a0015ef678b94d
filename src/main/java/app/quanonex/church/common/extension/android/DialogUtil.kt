/*
 * Lets code inside a dialog read strings, colors, drawables and dp sizes the way a view does, by
 * passing each call on to the dialog's context.
 */
package app.quanonex.church.common.extension.android

import android.app.Dialog
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

fun Dialog.getResources(): Resources = context.resources

/**
 * Any format arguments fill the string resource's placeholders in order.
 */
fun Dialog.getString(@StringRes resourceId: Int, vararg formatArgs: Any?): String =
    context.getString(resourceId, *formatArgs)

fun Dialog.colorStateList(@ColorRes resourceId: Int): ColorStateList? = context.colorStateList(resourceId)

fun Dialog.drawable(@DrawableRes resourceId: Int): Drawable? = context.drawable(resourceId)

/**
 * Uses the same resources conversion as the view helpers, so a dialog and its views get equal
 * sizes.
 */
fun Dialog.dp(value: Int): Int = context.resources.dp(value)

fun Dialog.dp(value: Float): Float = context.resources.dp(value)
