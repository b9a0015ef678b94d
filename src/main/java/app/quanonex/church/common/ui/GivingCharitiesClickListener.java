/*
 * Routes taps in the charities view: id 0 goes to the charity handler and any other id to the more
 * button handler, each given the stored view and the tapped view.
 */
package app.quanonex.church.common.ui;

import android.view.View;

public final class GivingCharitiesClickListener implements View.OnClickListener {
    public final int id;
    public final GivingCharitiesView target;

    public GivingCharitiesClickListener(GivingCharitiesView target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                GivingCharitiesView.onCharityClicked(this.target, view);
                return;
            default:
                GivingCharitiesView.onMoreButtonClicked(this.target, view);
                return;
        }
    }
}
