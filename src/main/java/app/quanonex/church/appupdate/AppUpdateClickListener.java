/*
 * Sends a click to the update screen's close handler when id is 0 and to its continue handler for
 * any other id, passing along the stored screen and the clicked view.
 */
package app.quanonex.church.appupdate;

import android.view.View;

public final class AppUpdateClickListener implements View.OnClickListener {
    public final int id;
    public final AppUpdateViewImpl target;

    public AppUpdateClickListener(AppUpdateViewImpl target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                AppUpdateViewImpl.onCloseButtonTapped(this.target, view);
                return;
            default:
                AppUpdateViewImpl.onContinueButtonTapped(this.target, view);
                return;
        }
    }
}
