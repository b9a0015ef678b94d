package app.quanonex.church.common.ui;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Handles a tap in the app chooser dialog; the tapped index i is passed on with the item list.
 */
public final class AppListDialogClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;
    public final List items;
    public final PackageManager packageManager;

    public AppListDialogClickListener(List list, PackageManager packageManager, Function1 function1) {
        this.items = list;
        this.packageManager = packageManager;
        this.callback = function1;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index is used against items, so the list must be in the same order as the dialog's
        // entries.
        Dialogs.launchMailApp(this.items, this.packageManager, this.callback, dialogInterface, i);
    }
}
