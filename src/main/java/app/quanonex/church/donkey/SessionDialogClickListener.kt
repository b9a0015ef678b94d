package app.quanonex.church.donkey

import android.content.DialogInterface

/** The session dialog's button: it hands the click to NotifySessionInvalidatedAction. */
internal class SessionDialogClickListener(private val activity: DonkeyBaseActivity) : DialogInterface.OnClickListener {
    /**
     * NotifySessionInvalidatedAction sets this listener on its positive button only.
     */
    override fun onClick(dialog: DialogInterface, which: Int) =
        NotifySessionInvalidatedAction.onSessionDialogConfirmed(activity, dialog, which)
}
