/*
 * Routes taps on the search view: id 0 goes to the clear button handler and any other id to the
 * back button handler, each given the stored search view and the tapped view.
 */
package app.quanonex.church.common.ui;

import android.view.View;

public final class SearchViewClickListener implements View.OnClickListener {
    public final int id;
    public final SearchView target;

    public SearchViewClickListener(SearchView target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                SearchView.onClearButtonClicked(this.target, view);
                return;
            default:
                SearchView.onBackButtonClicked(this.target, view);
                return;
        }
    }
}
