/*
 * Adapts a no-argument callback into a dialog button listener. Id 0 goes to the neutral handler,
 * id 1 to the negative handler and any other id to the positive handler, and each receives the
 * callback, the dialog and the pressed button value.
 */
package app.quanonex.church.common.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Function0 callback;

    public DialogClickListener(Function0 callback, int id) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0:
                Dialogs.invokeNeutralCallback(this.callback, dialog, which);
                return;
            case 1:
                Dialogs.invokeNegativeCallback(this.callback, dialog, which);
                return;
            default:
                Dialogs.invokePositiveCallback(this.callback, dialog, which);
                return;
        }
    }
}
