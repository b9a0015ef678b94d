/*
 * Passes focus changes to the stored edit text's handler when id is 0. For any other id the switch
 * finds no match, so the focus change is ignored.
 */
package app.quanonex.church.common.ui;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int id;
    public final Object target;

    public FocusChangeListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.id) {
            case 0:
                BetterEditText.handleFocusChange((BetterEditText) this.target, view, hasFocus);
                return;
        }
    }
}
