package app.quanonex.church.common.ui;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Handles a tap in the app chooser dialog; the tapped index is passed on with the item list.
 */
public final class AppListDialogClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;
    public final List items;
    public final PackageManager packageManager;

    public AppListDialogClickListener(List items, PackageManager packageManager, Function1 callback) {
        this.items = items;
        this.packageManager = packageManager;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index is used against items, so the list must be in the same order as the dialog's
        // entries.
        Dialogs.launchMailApp(this.items, this.packageManager, this.callback, dialog, which);
    }
}
