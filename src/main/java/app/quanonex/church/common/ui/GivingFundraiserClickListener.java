/*
 * Routes taps in the fundraiser view: id 0 goes to the fundraiser handler and any other id to the
 * give button handler, each receiving the stored fundraiser view and the tapped view.
 */
package app.quanonex.church.common.ui;

import android.view.View;

public final class GivingFundraiserClickListener implements View.OnClickListener {
    public final int id;
    public final GivingFundraiserView target;

    public GivingFundraiserClickListener(GivingFundraiserView target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                GivingFundraiserView.onFundraiserClicked(this.target, view);
                return;
            default:
                GivingFundraiserView.onGiveButtonClicked(this.target, view);
                return;
        }
    }
}
