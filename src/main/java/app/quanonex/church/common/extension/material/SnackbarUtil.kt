/*
 * Chainable Snackbar setters that style the built-in message text and action button. Both are
 * found by their Material view ids. Each setter mutates the existing views and returns the same
 * Snackbar, so calls can be chained before show().
 */
package app.quanonex.church.common.extension.material

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.quanonex.church.R
import com.google.android.material.snackbar.Snackbar

/**
 * The cast requires the Snackbar layout to contain a Button under this id; a missing or different
 * view throws at the call site.
 */
private val Snackbar.button: Button
  get() =
    view.findViewById<View>(R.id.snackbar_action) as Button

private val Snackbar.textView: TextView
  get() =
    view.findViewById<View>(R.id.snackbar_text) as TextView

/**
 * One font lookup is shared by the message and the action button.
 */
fun Snackbar.setFont(
  @FontRes id: Int,
): Snackbar {
  val font = ResourcesCompat.getFont(context, id)
  textView.typeface = font
  button.typeface = font
  return this
}

fun Snackbar.setIsAllCaps(
  value: Boolean,
): Snackbar {
  button.isAllCaps = value
  return this
}

fun Snackbar.setMaxlines(
  lines: Int,
): Snackbar {
  textView.maxLines = lines
  return this
}

/**
 * The colour resource is resolved once and applied to both the message and the action text.
 */
fun Snackbar.setTintColor(
  @ColorRes id: Int,
): Snackbar {
  val color = ContextCompat.getColor(context, id)
  textView.setTextColor(color)
  button.setTextColor(color)
  return this
}
