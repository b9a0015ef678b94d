/*
 * Extends the material text input field with callback properties for text changes, focus, editor
 * actions, paste and the back key, all wired once in init to the platform listeners and invoked
 * only when set. Text can be replaced without disturbing the cursor when it is unchanged, and can
 * be turned into web and email links whose clicks are gated by canClickLinks. Because the platform
 * focus and editor listeners are installed in init, calling setOnFocusChangeListener or
 * setOnEditorActionListener directly replaces them and silences the matching callback property.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.text.Editable
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.clearFocusAndHideKeyboard
import app.quanonex.church.common.extension.widget.TextWatcherAdapter
import app.quanonex.church.common.extension.widget.stripUnderlines
import app.quanonex.church.common.ui.android.BetterLinkMovementMethod

import com.google.android.material.textfield.TextInputEditText

import android.view.View

open class BetterEditText @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : TextInputEditText(context, attributeSet, defStyleAttr) {

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Objects
    //////////////////////////////////////////////////////////////////////////////////////

    private val betterLinkMovementMethod by lazy {
        // Built on first use, which happens only when linkify runs.
        BetterLinkMovementMethod().also {
            // The lambda reads canClickLinks at each click rather than at creation, so changing
            // the flag later takes effect on existing links.
            it.setOnLinkClickListener { _, _ -> !canClickLinks }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Variables
    //////////////////////////////////////////////////////////////////////////////////////

    var canClickLinks = true

    var onAfterTextChangedListener: (() -> Unit)? = null

    var onEditorActionListener: ((actionId: Int, event: KeyEvent?) -> Unit)? = null

    var onFocusChangedListener: ((view: View, hasFocus: Boolean) -> Unit)? = null

    var onImeBackListener: (() -> Unit)? = null

    var onTextChangedListener: ((text: String) -> Unit)? = null

    var onTextPaste: (() -> Unit)? = null

    var isLinkifyEnabled: Boolean = false

    //////////////////////////////////////////////////////////////////////////////////////
    // Initialisation
    //////////////////////////////////////////////////////////////////////////////////////

    init {
        addListeners()
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Methods
    //////////////////////////////////////////////////////////////////////////////////////

    private fun addListeners() {
        // Each watcher callback forwards to the matching nullable lambda, so listeners can be
        // assigned or swapped at any time after construction.
        addTextChangedListener(object: TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                onAfterTextChangedListener?.invoke()
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onTextChangedListener?.invoke(s.toString())
            }
        })
        setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Moving the cursor to the end on focus gain follows the same rule as
                // handleFocusChange below.
                setSelection(getTextString().length)
            }

            onFocusChangedListener?.invoke(view!!, hasFocus)
        }
        setOnEditorActionListener { view, actionId, event ->
            onEditorActionListener?.invoke(actionId, event)
            // These four actions finish input, so focus is cleared and the keyboard hidden; other
            // actions do not clear focus here.
            if (actionId in arrayOf(
                EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND)
            ) {
                clearFocusAndHideKeyboard(this)
            }
            // Reports the action as consumed only when a listener is set; returning false
            // otherwise lets the default editor handling run as well.
            onEditorActionListener != null
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Controllable API
    //////////////////////////////////////////////////////////////////////////////////////

    @Suppress("DEPRECATION")
    override fun onTextContextMenuItem(id: Int): Boolean {
        // Super runs first, so when onTextPaste is called the pasted text is already in the field
        // and its result is still returned unchanged.
        val superResult = super.onTextContextMenuItem(id)
        if (id == android.R.id.paste) {
            onTextPaste?.invoke()
        }
        return superResult
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Methods
    //////////////////////////////////////////////////////////////////////////////////////

    @Suppress("DEPRECATION")
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // On back while the keyboard is up, the event goes through this view's own key dispatch
        // and the listener is told, then false lets the input method still receive the key.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            dispatchKeyEvent(event)
            onImeBackListener?.invoke()
            false
        } else {
            super.onKeyPreIme(keyCode, event)
        }
    }

    /**
     * Errors are only printed, so a text update still completes when the index is rejected.
     */
    private fun tryToSetSelection(index: Int) {
        // setSelection may throw when the index is out of bounds
        try {
            setSelection(index)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * handleFocusChange repeats the focus rule of addListeners for callers that route focus events
     * themselves; it does not pass through the listener registered in init.
     */
    companion object {
        /**
         * The focus change of an edit text, for [FocusChangeListener]: the cursor goes to the end
         * on focus, then the edit text's listener is told.
         */
        @JvmStatic
        fun handleFocusChange(target: BetterEditText, view: View, hasFocus: Boolean) {
            if (hasFocus) {
                target.setSelection(target.getTextString().length)
            }
            target.onFocusChangedListener?.invoke(view, hasFocus)
        }
    }

    fun getTextString(): String {
        return this.text.toString()
    }

    fun linkify() {
        try {
            // Only web URLs and email addresses are turned into links.
            Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
            movementMethod = betterLinkMovementMethod
            stripUnderlines(this)
        } catch (ex: IndexOutOfBoundsException) {
            ex.printStackTrace()
        }
    }

    fun setText(value: String?) {
        // Unchanged content skips setText, so the cursor stays put and no watcher callbacks fire;
        // null and an empty string count as equal here.
        if (getTextString() != (value ?: "")) {
            // The cast selects the platform setText(CharSequence) instead of recursing into this
            // overload.
            setText(value as CharSequence?)
            // The cursor goes to the end of the new text: "abc" puts it at 3, and null clears the
            // field and puts it at 0.
            tryToSetSelection(value?.length ?: 0)
        }
        // Links are reapplied even when the text itself was unchanged.
        if (isLinkifyEnabled) {
            linkify()
        }
    }
}
