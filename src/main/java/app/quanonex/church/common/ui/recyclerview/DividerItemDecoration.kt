/*
 * Reserves a gap below each row except the adapter's last and paints the optional drawable into
 * it, between the parent's padding narrowed by the two insets. getItemOffsets and onDraw both use
 * the drawable's intrinsic height, so the painted line fills exactly the reserved gap.
 */
package app.quanonex.church.common.ui.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a horizontal divider below every row except the last, inset from the left and right.
 */
class DividerItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Null means no gap and nothing drawn; the setters only store values, which take effect on the
     * next layout or draw pass.
     */
    private var divider: Drawable? = null
    private var dividerLeftInset = 0
    private var dividerRightInset = 0

    fun setDivider(divider: Drawable?) {
        this.divider = divider
    }

    fun setDividerLeftInset(inset: Int) {
        dividerLeftInset = inset
    }

    fun setDividerRightInset(inset: Int) {
        dividerRightInset = inset
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items only position 4 gets no gap.
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (isLast) 0 else divider?.intrinsicHeight ?: 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val left = parent.paddingLeft + dividerLeftInset
        val right = parent.width - parent.paddingRight - dividerRightInset
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            if (parent.getChildAdapterPosition(child) == lastPosition) continue
            // Starts below the row's bottom margin and follows translationY, so the line moves
            // with animating rows.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
