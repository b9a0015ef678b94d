/*
 * Adds nothing to NestedScrollView; the overloaded constructors let layouts inflate it or code
 * create it directly.
 */
package app.quanonex.church.common.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

class BetterNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr)
