/*
 * A horizontal row with one icon per like type, each icon tagged with its type. A touch listener
 * waits for the finger to lift, finds the icon whose bounds contain the lift point, and reports
 * that icon's type.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.model.LikeType
import app.quanonex.church.model.getDrawable

/**
 * A row with one icon per like type; lifting the finger over an icon selects its like type.
 */
class LikeSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Called with the chosen type on lift; nothing is reported while this is null.
     */
    var onLikeTypeSelected: ((LikeType) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        // Icons appear in LikeType's declaration order, and each tag links its icon back to its
        // type.
        LikeType.values().forEach { likeType ->
            addView(ImageView(context).apply {
                setImageResource(likeType.getDrawable())
                tag = likeType
            }, LayoutParams(dp(40), dp(40)))
        }
        setOnTouchListener(TouchDispatchListener(this, 0))
    }

    companion object {
        @JvmStatic
        fun onSelectorTouched(target: LikeSelectorView, view: View, motionEvent: MotionEvent): Boolean {
            // Only a lift selects. Down and move events are consumed with no effect, so the finger
            // can slide across the icons before choosing.
            if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                val rect = Rect()
                for (index in 0 until target.childCount) {
                    val child = target.getChildAt(index)
                    // The hit rect is in this row's coordinates, the same space as the event's x
                    // and y. For example, with 80px-wide icons, a lift at x = 100 falls in the
                    // second icon, which spans 80 to 160.
                    child.getHitRect(rect)
                    if (rect.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
                        target.onLikeTypeSelected?.invoke(child.tag as LikeType)
                        // Stopping at the first hit means at most one type is reported per lift.
                        break
                    }
                }
            }
            // Always consumes the event so the rest of the gesture keeps coming here; a lift
            // outside every icon selects nothing.
            return true
        }
    }
}
