package app.quanonex.church.common.ui;

import android.view.MotionEvent;
import android.view.View;

import app.quanonex.church.common.ui.animation.GestureAnimation;
import app.quanonex.church.post.detail.PostDetailViewImpl;

/**
 * Touch listener that dispatches by id and returns the handler's consumed flag.
 */
public final class TouchDispatchListener implements View.OnTouchListener {
    public final int id;
    public final Object target;

    public TouchDispatchListener(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Cases 0 to 2 return whatever their handler decides; the default never consumes the
        // event.
        switch (this.id) {
            case 0:
                return LikeSelectorView.onSelectorTouched((LikeSelectorView) this.target, view, motionEvent);
            case 1:
                return GestureAnimation.onViewTouched((GestureAnimation) this.target, view, motionEvent);
            case 2:
                return PostDetailViewImpl.onContentTouched((PostDetailViewImpl) this.target, view, motionEvent);
            default:
                r3.i_2 dropdownDelegate = (r3.i_2) this.target;
                // Only action 1, which is ACTION_UP, is handled; every other action returns false
                // untouched.
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                // Clear the flag unless the previous activation was within the last 300 ms
                long currentTimeMillis = System.currentTimeMillis() - dropdownDelegate.o;
                // A difference outside 0 to 300 ms, including a negative one after a clock change,
                // clears m before u() runs.
                if ((currentTimeMillis >= 0 && currentTimeMillis <= 300) ? false : true) {
                    dropdownDelegate.m = false;
                }
                dropdownDelegate.u();
                // After u() the flag is set and the time stamp renewed, so an up within 300 ms
                // keeps m set for the next call.
                dropdownDelegate.m = true;
                dropdownDelegate.o = System.currentTimeMillis();
                return false;
        }
    }
}
