package app.quanonex.church.common.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Dialog button listener that forwards to the neutral, negative or positive invoker by id.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Function0 callback;

    public DialogClickListener(Function0 function0, int i) {
        this.id = i;
        this.callback = function0;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Ids 0 and 1 are neutral and negative; any other id is treated as the positive button.
        switch (this.id) {
            case 0:
                Dialogs.invokeNeutralCallback(this.callback, dialogInterface, i);
                return;
            case 1:
                Dialogs.invokeNegativeCallback(this.callback, dialogInterface, i);
                return;
            default:
                Dialogs.invokePositiveCallback(this.callback, dialogInterface, i);
                return;
        }
    }
}
