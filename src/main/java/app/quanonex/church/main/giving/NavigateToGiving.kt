package app.quanonex.church.main.giving

import android.content.Context
import android.content.ContextWrapper
import app.quanonex.church.Application
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.deeplink.Give
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainView

/**
 * What a giving card's give button does where its screen gives it no handler (a giving post): as
 * a giving link does, a Give deep link and the Giving tab, which opens the named fundraiser.
 */
fun Context.navigateToGiving(fundraiserId: String?) {
    var context: Context? = this
    while (context !is DonkeyBaseActivity && context is ContextWrapper) context = context.baseContext
    val activity = context as? DonkeyBaseActivity ?: return
    (activity.application as Application).deepLinkRepository.deepLink = Give(fundraiserId)
    activity.navigateToMainPage(MainParameters(activeTab = MainView.Tab.GIVING), TransitionType.PUSH, IntentFlagType.CLEAR_TOP)
}
