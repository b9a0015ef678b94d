package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.widget.doAfterTextChanged

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.descendants
import app.quanonex.church.common.extension.android.layoutInflater

import com.google.android.material.textfield.TextInputLayout

/**
 * A text input with a floating hint. The layout of [layoutResourceId] must hold one edit text;
 * android:hint and android:inputType given to this view are passed on to it.
 */
open class TextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    open val layoutResourceId: Int
        get() = R.layout.widget_text_field

    private val editText: EditText

    init {
        layoutInflater.inflate(layoutResourceId, this, true)
        editText = descendants.filterIsInstance<EditText>().first()
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
            typedArray.getText(0)?.let { hint ->
                val textInputLayout = descendants.filterIsInstance<TextInputLayout>().firstOrNull()
                if (textInputLayout != null) textInputLayout.hint = hint else editText.hint = hint
            }
            if (typedArray.hasValue(1)) {
                editText.inputType = typedArray.getInt(1, editText.inputType)
            }
            typedArray.recycle()
        }
    }

    /**
     * The text typed; setting the text it already holds leaves the cursor where it is.
     */
    var text: String
        get() = editText.text.toString()
        set(value) {
            if (value != editText.text.toString()) editText.setText(value)
        }

    /**
     * Shows a counter of the typed characters against [maxLength].
     */
    fun setCounterMaxLength(maxLength: Int) {
        val textInputLayout = descendants.filterIsInstance<TextInputLayout>().firstOrNull() ?: return
        textInputLayout.isCounterEnabled = true
        textInputLayout.counterMaxLength = maxLength
    }

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        editText.doAfterTextChanged { listener(it?.toString() ?: "") }
    }

    /**
     * [listener] gets the action id and the key event of every editor action, e.g. the done key.
     */
    fun setOnEditorActionListener(listener: (Int, KeyEvent?) -> Unit) {
        editText.setOnEditorActionListener { _, actionId, event ->
            listener(actionId, event)
            true
        }
    }
}
