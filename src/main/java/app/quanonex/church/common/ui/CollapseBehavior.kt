/*
 * Lets a CoordinatorLayout child follow a bottom sheet sibling by setting its bottom margin from
 * the sheet's top edge, with a fixed offset and the status bar height subtracted. The relayout is
 * skipped when the margin is already right.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.dimen
import app.quanonex.church.common.extension.android.setMarginBottom
import app.quanonex.church.common.extension.android.statusBarHeight

/**
 * CoordinatorLayout Behavior that keeps the child's bottom margin in step with the top of the bottom sheet.
 */
class CollapseBehavior<V : View>(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<V>() {

    /**
     * Any sibling whose layout params carry a BottomSheetBehavior counts as the sheet, so the
     * child is re-evaluated whenever such a view moves or resizes.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean =
        (dependency.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior is BottomSheetBehavior<*>

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: V,
        bottomSheet: View,
    ): Boolean {
        // For example, a parent height of 2000 px, a sheet top of 1500, an offset of 40 and a
        // status bar of 60 give a margin of 400.
        val value = parent.height - bottomSheet.top - parent.dimen(R.dimen.collapse_behavior_bottom_offset) - parent.statusBarHeight
        // Returning false reports no change, so the coordinator does no extra work when the sheet
        // has not moved.
        if (((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) == value) return false
        child.setMarginBottom(value)
        return true
    }
}
