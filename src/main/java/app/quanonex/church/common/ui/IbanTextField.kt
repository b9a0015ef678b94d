package app.quanonex.church.common.ui

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.common.extension.android.descendants
import app.quanonex.church.common.extension.android.requestFocusAndShowKeyboard
import app.quanonex.church.model.Bank
import app.quanonex.church.model.code
import com.google.android.material.textfield.TextInputLayout

/**
 * A text field for an IBAN, typed in capitals. Under it the field names the bank whose code is in
 * the IBAN (its letters 5 to 8, "ABNA" in "NL91ABNA0417164300"), when that bank is known.
 */
class IbanTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TextField(context, attrs, defStyleAttr) {

    /**
     * TextField's constructor has already inflated the layout. first() throws when it holds no
     * edit text.
     */
    private val editText: EditText = descendants.filterIsInstance<EditText>().first()

    /**
     * Optional: without a TextInputLayout no bank name is shown.
     */
    private val textInputLayout: TextInputLayout? = descendants.filterIsInstance<TextInputLayout>().firstOrNull()

    private var banks: List<Bank> = emptyList()

    init {
        // Replaces any filters the layout set, such as a maximum length, with the capitals filter
        // alone.
        editText.filters = arrayOf(InputFilter.AllCaps())
        editText.doAfterTextChanged { updateBank() }
    }

    fun setIban(iban: String) {
        editText.setText(iban)
        // Puts the cursor at the end, so typing carries on after the IBAN.
        editText.setSelection(editText.length())
    }

    fun focus() {
        editText.requestFocusAndShowKeyboard()
    }

    fun setBanks(banks: List<Bank>) {
        this.banks = banks
        // Checks the text already typed against the new list.
        updateBank()
    }

    private fun updateBank() {
        // "NL91 ABNA 0417 1643 00" loses its spaces to become "NL91ABNA0417164300"; dropping 4 and
        // taking 4 leaves "ABNA".
        val bankCode = editText.text?.toString().orEmpty().replace(" ", "").drop(4).take(4)
        // A code under four letters names no bank; the first matching bank wins, and no match
        // clears the helper text.
        textInputLayout?.helperText = banks.firstOrNull { bankCode.length == 4 && it.code == bankCode }?.name
    }
}
