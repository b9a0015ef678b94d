/*
 * Base activity that opens the PIN page for an AuthorizeWithPinController. A handler lambda cannot
 * travel in an intent, so it is parked in the shared preparationHandlers map under a fresh key,
 * and only the key goes in the extras.
 */
package app.quanonex.church.authorizewithpin

import android.content.Intent
import app.quanonex.church.common.extension.android.PREPARATION_HANDLER_KEY
import app.quanonex.church.common.extension.android.overridePendingTransition
import app.quanonex.church.common.extension.android.preparationHandlers
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.giving.pin.PinViewImpl
import java.util.UUID

/**
 * The base of the screens driven by an AuthorizeWithPinController.
 */
open class AuthorizeWithPinViewImpl : DonkeyBaseActivity(), AuthorizeWithPinView {

    open fun updateUI(animated: Boolean) = Unit

    /**
     * With resetApp the PIN page starts a new task of its own, so no earlier screen is left
     * behind it.
     */
    override fun navigateToPinPage(
        resetApp: Boolean,
        finishCurrentActivity: Boolean,
        finishAllPreviousActivities: Boolean,
        controllerPreparationHandler: (Any) -> Unit
    ) {
        // A random key per call stops the handlers of pages opened one after another from
        // replacing each other in the map.
        val key = UUID.randomUUID().toString()
        preparationHandlers[key] = controllerPreparationHandler
        val intent = Intent(this, PinViewImpl::class.java).putExtra(PREPARATION_HANDLER_KEY, key)
        if (resetApp) intent.addFlags(IntentFlagType.CLEAR_TASK_AND_NEW_TASK.flags)
        startActivity(intent)
        overridePendingTransition(ModalPushActivityTransition)
        // finishAffinity takes precedence over finishCurrentActivity. Both run after
        // startActivity, so the PIN page is already launched.
        if (finishAllPreviousActivities) {
            finishAffinity()
        } else if (finishCurrentActivity) {
            finish()
        }
    }
}
