package app.quanonex.church.common.extension.android

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.core.view.updatePadding

val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

fun View.color(@ColorRes resourceId: Int): Int = context.color(resourceId)

fun View.colorStateList(@ColorRes resourceId: Int): ColorStateList? = context.colorStateList(resourceId)

fun View.drawable(@DrawableRes resourceId: Int): Drawable? = context.drawable(resourceId)

fun View.dimen(@DimenRes resourceId: Int): Int = context.dimen(resourceId)

fun View.font(@FontRes resourceId: Int): Typeface? = ResourcesCompat.getFont(context, resourceId)

fun View.getString(@StringRes resourceId: Int, vararg formatArgs: Any?): String =
    context.getString(resourceId, *formatArgs)

fun View.dp(value: Int): Int = resources.dp(value)

fun View.dp(value: Float): Float = resources.dp(value)

val View.statusBarHeight: Int
    get() = context.statusBarHeight

/**
 * The width of the whole display in pixels, not of the view.
 */
val View.screenWidthInPixels: Int
    get() = resources.displayMetrics.widthPixels

/**
 * The activity this view lives in, found by unwrapping the context; null for other contexts.
 */
fun View.getActivity(): Activity? {
    var context = context
    // Each wrapper is unwrapped in turn until an activity turns up; a context that is not a
    // wrapper ends the search.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * The color of a plain color background, or null for any other background.
 */
fun View.getBackgroundColor(): Int? = (background as? ColorDrawable)?.color

/**
 * The position of the view's top left corner on the screen, in pixels.
 */
val View.locationOnScreen: Point
    get() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Point(location[0], location[1])
    }

/**
 * Setting requests a new layout; the height may be in pixels or MATCH_PARENT or WRAP_CONTENT.
 */
var View.layoutHeight: Int
    get() = layoutParams.height
    set(value) = updateLayoutParams { height = value }

fun View.setLayoutWidth(value: Int) = updateLayoutParams { width = value }

/**
 * Throws when the layout params are not margin params, as updateLayoutParams casts them.
 */
fun View.setMarginTop(value: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { updateMargins(top = value) }

fun View.setMarginBottom(value: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { updateMargins(bottom = value) }

fun View.setMarginStart(value: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { marginStart = value }

fun View.setMarginEnd(value: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { marginEnd = value }

fun View.setPaddingBottom(value: Int) = updatePadding(bottom = value)

/**
 * Shrinks the view a little while it is pressed. The touch is not consumed, so clicks still work.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setScaleEffectOnTouch() = setOnTouchListener { view, event ->
    when (event.actionMasked) {
        // Scales to 95% over 100 ms while pressed.
        MotionEvent.ACTION_DOWN -> view.animate().scaleX(0.95F).scaleY(0.95F).setDuration(100).start()
        // Cancel restores the size too, so a touch that leaves the view does not leave it shrunk.
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.animate().scaleX(1F).scaleY(1F).setDuration(100).start()
    }
    false
}

fun View.requestFocusAndShowKeyboard() {
    // Focus is requested first, so the keyboard opens for this view or for the child that takes
    // focus.
    requestFocus()
    val inputMethodManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // Shown once the view is attached to the window, as the keyboard needs a window to attach to.
    post { inputMethodManager.showSoftInput(findFocus() ?: this, InputMethodManager.SHOW_IMPLICIT) }
}

fun clearFocusAndHideKeyboard(view: View) {
    view.clearFocus()
    val inputMethodManager = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the view's window token; for a view not attached to a window the token is null and
    // nothing is hidden.
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Runs an action handed to a view as a Runnable, for [FunctionRunnable]; Java calls it as
 * ViewUtilKt.runAction.
 */
@JvmName("runAction")
fun runViewAction(action: () -> Unit) = action()
