/*
 * Turns taps on a grid of key views into edits of an attached BetterEditText, so digits can be
 * entered without the system keyboard. All keys share one click listener: a TextView key inserts
 * its first character at the selection, the image-button remove key deletes before it, and either
 * way the caret then moves to the end of the text. Attaching an edit text turns off its soft input
 * and copies its length limit for insertion to check; until one is attached, taps do nothing.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.isVisible
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.android.layoutHeight
import app.quanonex.church.common.extension.widget.maxLength
import app.quanonex.church.databinding.NumericKeyboardBinding

/**
 * A simple keyboard to be attached to an [editText] for numerical input. Has the possibility to
 * dynamically include a [decimalSeparator] key and to enforce a [maxLength].
 */
class NumericKeyboard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: NumericKeyboardBinding = NumericKeyboardBinding.inflate(layoutInflater, this, true)

    /**
     * When set creates a visible separator key showing the value of the character.
     *
     * When `null` there will be no visible separator key.
     */
    var decimalSeparator: Char? = null
        set(value) {
            field = value
            binding.keySeparator.text = value.toString()
            binding.keySeparator.isVisible = value != null
        }

    /**
     * Sets the height of the keys.
     */
    var keyHeight: Int = dp(80)
        set(value) {
            field = value
            // This runs only on assignment, so the dp(80) default is never applied to the keys;
            // they keep their layout height until a value is set.
            keys.forEach { it.layoutHeight = value }
        }

    /**
     * The [BetterEditText] attached to receive input from the keyboard.
     */
    var editText: BetterEditText? = null
        set(value) {
            field = value
            value?.showSoftInputOnFocus = false
            // The limit is read once, here. A later change to the edit text's own limit is not
            // picked up, and detaching resets to no limit.
            maxLength = value?.maxLength ?: Int.MAX_VALUE
        }

    private var maxLength: Int = Int.MAX_VALUE

    /**
     * This is built anew on each access, in keypad order: the rows 1 to 9, then separator, 0 and
     * remove.
     */
    private val keys: List<View>
        get() = listOf(
                binding.key1, binding.key2, binding.key3,
                binding.key4, binding.key5, binding.key6,
                binding.key7, binding.key8, binding.key9,
                binding.keySeparator, binding.key0, binding.keyRemove
        )

    private val keyClickListener = KeyClickListener()

    init {
        keys.forEach { it.setOnClickListener(keyClickListener) }
    }

    inner class KeyClickListener : OnClickListener {
        override fun onClick(view: View) {
            // Only the remove key is an image button; every other key is a TextView whose first
            // character is the one inserted.
            if (view is AppCompatImageButton) {
                editText?.removeCharBeforeSelection()
            } else if (view is TextView) {
                val char = view.text[0]
                editText?.addCharAfterSelection(char)
            }
        }

        private fun BetterEditText.removeCharBeforeSelection() {
            val currentText = getTextString()
            // With the selection ending at 0 there is nothing before it to delete, so the press is
            // ignored.
            val targetSelection = (selectionEnd - 1)
            if (targetSelection < 0) return
            // A range is cut out whole, so "1234" with 1..3 selected becomes "14". A bare caret
            // removes one character, so "123" with the caret at 3 becomes "12".
            if (selectionEnd != selectionStart) {
                val newText = currentText.substring(0, selectionStart) +
                        currentText.substring(selectionEnd, length())
                setText(newText)
            } else {
                val newText = currentText.substring(0, targetSelection) +
                        currentText.substring(selectionEnd)
                setText(newText)
            }
            setSelectionWithValidation()
        }

        private fun BetterEditText.addCharAfterSelection(char: Char) {
            val currentText = getTextString()
            // The check comes before the selection is looked at, so at the limit even replacing a
            // selection is refused. A maxLength of 0 or less means no limit; with maxLength 4,
            // "1234" ignores further digits.
            if (isBiggerThanMaxLength(currentText)) return
            val newText = if (selectionStart != selectionEnd) {
                currentText.substring(0, selectionStart) + char.toString() +
                        currentText.substring(selectionEnd, length())
            } else {
                currentText.substring(0, selectionEnd) + char.toString() +
                        currentText.substring(selectionEnd, length())
            }
            setText(newText)
            setSelectionWithValidation()
        }

        private fun isBiggerThanMaxLength(text: CharSequence) =
                maxLength > 0 && text.length >= maxLength

        private fun BetterEditText.setSelectionWithValidation() {
            setSelection(getTextString().length)
        }
    }

}
