/*
 * Routes a click to one of five static handlers, chosen by the id fixed at construction, and
 * passes each handler the stored callback and the clicked view. Ids 0 and 1 go to the group member
 * row, ids 2 and 3 go to the text field icons, and any other value goes to the item view handler.
 */
package app.quanonex.church.addgroupmember;

import android.view.View;

import app.quanonex.church.common.ui.TextField;
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder;

import kotlin.jvm.functions.Function1;

public final class AddGroupMemberClickListener implements View.OnClickListener {
    public final int id;
    public final Function1 callback;

    public AddGroupMemberClickListener(Function1 callback, int id) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                GroupMemberRowViewHolder.onRowClicked(this.callback, view);
                return;
            case 1:
                GroupMemberRowViewHolder.onActionButtonClicked(this.callback, view);
                return;
            case 2:
                TextField.onTrailingIconClicked(this.callback, view);
                return;
            case 3:
                TextField.onLeadingIconClicked(this.callback, view);
                return;
            default:
                BetterViewHolder.onItemViewClicked(this.callback, view);
                return;
        }
    }
}
