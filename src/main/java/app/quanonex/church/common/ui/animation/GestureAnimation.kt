package app.quanonex.church.common.ui.animation

import android.view.MotionEvent
import android.view.View
import app.quanonex.church.common.ui.TouchDispatchListener

/**
 * Shrinks the view a little while it is pressed and lets it spring back on release.
 */
class GestureAnimation(view: View) {

    init {
        view.setOnTouchListener(TouchDispatchListener(this, 1))
    }

    companion object {
        /**
         * The touch is not consumed, so the view's clicks still work.
         */
        @JvmStatic
        fun onViewTouched(target: GestureAnimation, view: View, motionEvent: MotionEvent): Boolean {
            when (motionEvent.actionMasked) {
                // Shrinks to 95% over 100 ms. ACTION_CANCEL restores the size too, so a touch
                // taken over by a scroll does not leave the view shrunk.
                MotionEvent.ACTION_DOWN -> view.animate().scaleX(0.95F).scaleY(0.95F).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.animate().scaleX(1F).scaleY(1F).setDuration(100).start()
            }
            return false
        }
    }
}
