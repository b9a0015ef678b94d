package app.quanonex.church.donkey

import android.content.DialogInterface

import app.quanonex.church.R
import app.quanonex.church.common.ui.Dialogs

import g.f_2
import g.i_2

internal class NotifySessionInvalidatedLambda(
    private val activity: DonkeyBaseActivity
) : () -> Unit {
    override fun invoke() {
        // At most one session dialog exists at a time; repeated notifications while it is open are
        // ignored.
        if (activity.sessionInvalidatedDialog != null) {
            return
        }

        val builder: i_2 = Dialogs.alert(activity, message = activity.getString(R.string.authorization_token_expired_information))
            .c(SessionDialogClickListener(activity))
        // Clears the dialog reference on dismiss and makes the dialog non-cancelable
        val params: f_2 = builder.a
        // Clearing the reference on dismiss lets a later invalidation show the dialog again.
        params.n = DialogInterface.OnDismissListener {
            activity.sessionInvalidatedDialog = null
        }
        params.m = false
        activity.sessionInvalidatedDialog = builder.a()
    }

    companion object {
        @JvmStatic
        fun onSessionDialogConfirmed(activity: DonkeyBaseActivity, dialog: DialogInterface, button: Int) {
            activity.navigateToWelcomePage()
        }
    }
}
