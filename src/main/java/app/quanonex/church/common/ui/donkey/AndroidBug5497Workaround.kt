package app.quanonex.church.common.ui.donkey

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Works around Android issue 5497: in a full screen activity the window is not resized when the
 * keyboard opens, so the keyboard covers the bottom of the content. The content's height is set
 * to the part of the screen that stays visible.
 */
object AndroidBug5497Workaround {

    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // Call after setContentView; the first child of the content frame is the layout it set.
        val childOfContent: View = content.getChildAt(0)
        val layoutParams = childOfContent.layoutParams
        // Starts at 0, so the first layout pass sets the height.
        var usableHeightPrevious = 0
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener {
            val visibleFrame = Rect()
            childOfContent.getWindowVisibleDisplayFrame(visibleFrame)
            // The bottom of the visible frame rather than its height, so a status bar above does
            // not shrink the content.
            val usableHeightNow = visibleFrame.bottom
            // Only a change sets the height, since requestLayout brings this listener back.
            if (usableHeightNow != usableHeightPrevious) {
                val usableHeightSansKeyboard = childOfContent.rootView.height
                val heightDifference = usableHeightSansKeyboard - usableHeightNow
                // A difference of more than a quarter of the screen can only be the keyboard.
                layoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                    // E.g. root 2000 and visible bottom 1200: 800 exceeds 500, so the content gets
                    // 1200.
                    usableHeightSansKeyboard - heightDifference
                } else {
                    usableHeightSansKeyboard
                }
                childOfContent.requestLayout()
                usableHeightPrevious = usableHeightNow
            }
        }
    }
}
