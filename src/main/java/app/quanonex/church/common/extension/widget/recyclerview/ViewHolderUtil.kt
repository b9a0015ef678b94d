/*
 * Extensions that let a view holder reach resources through its item view's context: formatted
 * strings, drawables, color state lists and the resources' dp helpers. Binding code can then use
 * them without keeping a separate Context.
 */
package app.quanonex.church.common.extension.widget.recyclerview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.quanonex.church.common.extension.android.dp

/**
 * Every helper below goes through this, so they all use the item view's context and its theme.
 */
val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

fun RecyclerView.ViewHolder.getString(@StringRes resourceId: Int, vararg formatArgs: Any?): String =
    context.getString(resourceId, *formatArgs)

fun RecyclerView.ViewHolder.drawable(@DrawableRes resourceId: Int): Drawable? =
    ContextCompat.getDrawable(context, resourceId)

fun RecyclerView.ViewHolder.colorStateList(@ColorRes resourceId: Int): ColorStateList? =
    ContextCompat.getColorStateList(context, resourceId)

/**
 * Both overloads pass the value to the resources' dp extension. The Int overload returns an Int
 * and the Float overload returns a Float.
 */
fun RecyclerView.ViewHolder.dp(value: Int): Int = context.resources.dp(value)

fun RecyclerView.ViewHolder.dp(value: Float): Float = context.resources.dp(value)
