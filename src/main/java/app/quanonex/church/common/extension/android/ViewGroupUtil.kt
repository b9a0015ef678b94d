/*
 * Helpers on ViewGroup for inflating layouts, running a callback after the next layout pass,
 * listing children and starting transitions.
 */
package app.quanonex.church.common.extension.android

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * With attachToRoot true, inflate returns this group rather than the inflated view.
 */
fun ViewGroup.addSubview(layoutRes: Int): View = inflate(layoutRes, true)

@Suppress("UNCHECKED_CAST")
fun <T : View> ViewGroup.inflate(layoutRes: Int, addAsSubview: Boolean = false): T =
    layoutInflater.inflate(layoutRes, this, addAsSubview) as T

fun ViewGroup.addViewTreeObserver(callback: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before the callback runs, so the callback fires only for the first global
            // layout.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    })
}

val ViewGroup.children get() = (0 until childCount).map { getChildAt(it) }
/**
 * Lists all direct children first, then each child group's descendants in turn, recursively.
 */
val ViewGroup.descendants: List<View> get() = children + children.filterIsInstance<ViewGroup>().flatMap { it.descendants }

fun ViewGroup.beginDelayedTransition(transition: Transition = AutoTransition()) =
    TransitionManager.beginDelayedTransition(this, transition)
