/*
 * A horizontal search bar inflated from its layout. Every edit reports the query to onQueryChanged
 * and shows the clear button only while the text is non-empty. The back button reports to
 * onBackButtonClicked, and the clear button empties the field.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.R

/**
 * A search field between a back button and a button that clears it.
 */
class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Runs when the back button is clicked; nothing happens while it is null.
     */
    var onBackButtonClicked: (() -> Unit)? = null
    /**
     * Gets the full query after each edit, an empty string included.
     */
    var onQueryChanged: ((String) -> Unit)? = null

    private val editText: EditText
    private val clearButton: ImageButton

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.widget_search_view, this, true)
        editText = findViewById(R.id.search_view_edit_text)
        clearButton = findViewById(R.id.search_view_clear_button)
        findViewById<ImageButton>(R.id.search_view_back_button).setOnClickListener(SearchViewClickListener(this, 1))
        clearButton.setOnClickListener(SearchViewClickListener(this, 0))
        // Hidden at the start because the field begins empty; the text watcher keeps it in step
        // after that.
        clearButton.visibility = View.GONE
        // Runs after every edit, including the clear below. Clearing therefore also reports an
        // empty query and hides the clear button.
        editText.doAfterTextChanged {
            val query = it?.toString().orEmpty()
            clearButton.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
            onQueryChanged?.invoke(query)
        }
    }

    /**
     * Only moves focus to the field and returns whether that worked; it does not open the
     * keyboard.
     */
    fun focus() = editText.requestFocus()

    companion object {
        @JvmStatic
        fun onClearButtonClicked(target: SearchView, view: View) {
            // Editing the text in place triggers the watcher, so no listener is called directly
            // here.
            target.editText.text.clear()
        }

        @JvmStatic
        fun onBackButtonClicked(target: SearchView, view: View) {
            target.onBackButtonClicked?.invoke()
        }
    }
}
