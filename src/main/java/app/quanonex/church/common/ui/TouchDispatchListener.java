/*
 * Forwards touch events to one of three handlers, chosen by id, and returns that handler's
 * boolean. Android reads this value as whether the touch was consumed.
 */
package app.quanonex.church.common.ui;

import android.view.MotionEvent;
import android.view.View;

import app.quanonex.church.common.ui.animation.GestureAnimation;
import app.quanonex.church.post.detail.PostDetailViewImpl;

public final class TouchDispatchListener implements View.OnTouchListener {
    public final int id;
    public final Object target;

    public TouchDispatchListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.id) {
            case 0:
                return LikeSelectorView.onSelectorTouched((LikeSelectorView) this.target, view, motionEvent);
            case 1:
                return GestureAnimation.onViewTouched((GestureAnimation) this.target, view, motionEvent);
            case 2:
                return PostDetailViewImpl.onContentTouched((PostDetailViewImpl) this.target, view, motionEvent);
            // Unknown ids report the touch as not consumed, so the view's own onTouchEvent still
            // receives it.
            default:
                return false;
        }
    }
}
