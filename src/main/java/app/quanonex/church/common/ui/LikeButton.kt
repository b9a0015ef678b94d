package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton

/**
 * A button that likes a post; its click listener is run through the click dispatcher.
 */
class LikeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    override fun setOnClickListener(l: OnClickListener?) {
        // Every listener is wrapped before it is set; null still removes the listener.
        super.setOnClickListener(l?.let { MultiArgClickListener(0, this, it) })
    }

    companion object {
        @JvmStatic
        fun onLikeClicked(target: LikeButton, listener: View.OnClickListener, view: View) {
            // Runs the listener the caller gave, with the clicked view.
            listener.onClick(view)
        }
    }
}
