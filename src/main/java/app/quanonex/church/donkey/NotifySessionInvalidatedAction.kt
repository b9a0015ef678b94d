package app.quanonex.church.donkey

import android.content.DialogInterface

import app.quanonex.church.R
import app.quanonex.church.common.ui.Dialogs

import androidx.appcompat.app.AlertDialog

/**
 * Shows the expired-session dialog at most once at a time. Its only button leads to the welcome
 * page.
 */
internal class NotifySessionInvalidatedAction(
    private val activity: DonkeyBaseActivity
) : () -> Unit {
    override fun invoke() {
        // At most one session dialog exists at a time; repeated notifications while it is open are
        // ignored.
        if (activity.sessionInvalidatedDialog != null) {
            return
        }

        val builder: AlertDialog.Builder = Dialogs.alert(activity, message = activity.getString(R.string.authorization_token_expired_information))
            .setPositiveButton(android.R.string.ok, SessionDialogClickListener(activity))
        // Clears the dialog reference on dismiss and makes the dialog non-cancelable
        // Clearing the reference on dismiss lets a later invalidation show the dialog again.
        builder.setOnDismissListener {
            activity.sessionInvalidatedDialog = null
        }
        // Back and outside taps cannot close the dialog, so the OK button is the only way out.
        builder.setCancelable(false)
        activity.sessionInvalidatedDialog = builder.show()
    }

    companion object {
        @JvmStatic
        fun onSessionDialogConfirmed(activity: DonkeyBaseActivity, dialog: DialogInterface, button: Int) {
            activity.navigateToWelcomePage()
        }
    }
}
