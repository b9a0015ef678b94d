/*
 * Reuses all of TextField's behavior and only swaps in the outlined layout resource.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import app.quanonex.church.R

class OutlinedTextField @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TextField(context, attrs, defStyleAttr) {
    override val layoutResourceId: Int
        get() = R.layout.widget_outlined_text_field
}
