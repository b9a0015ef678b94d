package app.quanonex.church.post

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The row of buttons under a post. Each button is wired with ViewClickListener(action, 18), so a
 * tap runs that button's own action.
 */
class PostToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        fun onButtonClicked(target: () -> Unit, view: View) {
            target()
        }
    }
}
