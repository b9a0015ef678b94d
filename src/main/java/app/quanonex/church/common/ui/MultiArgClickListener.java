/*
 * Dispatches a click to a handler that needs two stored objects besides the view, picked by id.
 * Both objects are cast only when the click arrives, so a wrong pairing fails at that moment with
 * ClassCastException. Ids outside 0 to 3 do nothing.
 */
package app.quanonex.church.common.ui;

import android.view.View;

import app.quanonex.church.common.ui.media.PdfView;
import app.quanonex.church.events.EventRowViewHolder;
import app.quanonex.church.model.RemotePdf;
import app.quanonex.church.search.models.SearchGroup;
import app.quanonex.church.search.viewholders.SearchMyAndDiscoverGroupsViewHolder;

public final class MultiArgClickListener implements View.OnClickListener {
    public final Object target;
    public final Object argument;
    public final int id;

    public MultiArgClickListener(int id, Object target, Object argument) {
        this.id = id;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                // For id 0 the argument must be another click listener, which the like button
                // handler receives together with the like button.
                LikeButton.onLikeClicked((LikeButton) this.target, (View.OnClickListener) this.argument, view);
                return;
            case 1:
                PdfView.onPdfClicked((PdfView) this.target, (RemotePdf) this.argument, view);
                return;
            case 2:
                // In this case the roles swap: target must be a String and argument the
                // EventRowViewHolder.
                EventRowViewHolder.onEventClicked((String) this.target, (EventRowViewHolder) this.argument, view);
                return;
            case 3:
                SearchMyAndDiscoverGroupsViewHolder.onGroupClicked((SearchMyAndDiscoverGroupsViewHolder) this.target, (SearchGroup) this.argument, view);
                return;
        }
    }
}
