/*
 * A clickable settings row. It sets a ViewClickListener built with itself and id 1 as its own
 * click listener, and onSettingClicked runs onClicked, or does nothing while onClicked is null.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * One setting entry of a settings list; clicking it runs onClicked.
 */
class SettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onClicked: (() -> Unit)? = null

    init {
        setOnClickListener(ViewClickListener(this, 1))
    }

    companion object {
        @JvmStatic
        fun onSettingClicked(target: SettingView, view: View) {
            target.onClicked?.invoke()
        }
    }
}
