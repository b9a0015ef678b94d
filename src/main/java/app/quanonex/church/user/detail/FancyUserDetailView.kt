/*
 * A frame that runs its onClicked callback when clicked; the companion's static function takes the
 * view as target and invokes it, doing nothing while onClicked is null.
 */
package app.quanonex.church.user.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.quanonex.church.common.ui.ViewClickListener

/**
 * A user's detail block; clicking it runs onClicked.
 */
class FancyUserDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onClicked: (() -> Unit)? = null

    init {
        setOnClickListener(ViewClickListener(this, 27))
    }

    companion object {
        @JvmStatic
        fun onDetailClicked(target: FancyUserDetailView, view: View) {
            target.onClicked?.invoke()
        }
    }
}
