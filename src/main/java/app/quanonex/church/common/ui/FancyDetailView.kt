/*
 * A clickable detail block. It sets a ViewClickListener built with itself and id 0 as its own
 * click listener, and onDetailClicked runs onClicked.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class FancyDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Runs when the detail block is clicked. */
    var onClicked: (() -> Unit)? = null

    init {
        setOnClickListener(ViewClickListener(this, 0))
    }

    companion object {
        @JvmStatic
        fun onDetailClicked(target: FancyDetailView, view: View) {
            // Does nothing while no handler is set.
            target.onClicked?.invoke()
        }
    }
}
