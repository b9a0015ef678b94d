package app.quanonex.church.common.extension.android

import android.app.Activity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.view.WindowCompat
import androidx.core.view.doOnLayout
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * The view that holds the activity's layout.
 */
val Activity.contentView: ViewGroup
    get() = findViewById(android.R.id.content)

/**
 * Runs at once when already on the UI thread; otherwise it is posted to it.
 */
fun Activity.onUiThread(action: () -> Unit) = runOnUiThread(action)

/**
 * Runs [action] once the content view has been laid out, right away if it already is.
 */
fun Activity.doOnLayout(action: () -> Unit) = contentView.doOnLayout { action() }

/**
 * Changes to the content view's children after this call are animated with [transition].
 */
fun Activity.beginDelayedTransition(transition: Transition) = contentView.beginDelayedTransition(transition)

/**
 * Ends the running transitions of the content view, so its views jump to their end state.
 */
fun Activity.endTransitions() = TransitionManager.endTransitions(contentView)

fun Activity.hideKeyboard() {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // Falls back to the content view's token when nothing has focus, so the keyboard still closes.
    inputMethodManager.hideSoftInputFromWindow((currentFocus ?: contentView).windowToken, 0)
}

/**
 * With [useFullscreen] the layout is drawn behind the status and navigation bars; the layout
 * itself has to keep its content clear of them.
 */
fun Activity.setUseFullscreen(useFullscreen: Boolean) =
    WindowCompat.setDecorFitsSystemWindows(window, !useFullscreen)

/**
 * Runs an action handed to the activity as a Runnable, for [FunctionRunnable].
 */
fun runAction(action: () -> Unit) = action()
