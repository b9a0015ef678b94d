package app.quanonex.church.main.giving

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AlertDialog
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.deeplink.Give
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainView
import app.quanonex.church.main.giving.charity.amount.CharityAmountParameters
import app.quanonex.church.main.giving.charity.amount.CharityAmountViewImpl
import app.quanonex.church.model.Charity

/**
 * What a giving card's give button does where its screen gives it no handler (a giving post). A
 * fundraiser's: as a giving link does, a Give deep link and the Giving tab, which opens the
 * fundraiser with its ways to give. The charities': the charity to give to, then its amount page.
 */
fun Context.navigateToGiving(fundraiserId: String?) {
    var context: Context? = this
    // The context may be a wrapper; unwrap until the activity or the end of the chain.
    while (context !is DonkeyBaseActivity && context is ContextWrapper) context = context.baseContext
    // Without a DonkeyBaseActivity nothing happens.
    val activity = context as? DonkeyBaseActivity ?: return
    val application = activity.application as Application
    // No fundraiser: the charities are loaded now and offered in a picker.
    if (fundraiserId == null) {
        activity.launchWithSupervisorScope {
            val charities = try {
                application.givingRepository.loadCharities()
            } catch (exception: Exception) {
                // A load failure is reported on the activity and no picker is shown.
                return@launchWithSupervisorScope activity.notifyErrorOccurred(null, exception)
            }
            activity.showCharities(charities) { activity.navigateToCharityAmountPage(CharityAmountParameters(it)) }
        }
        return
    }
    // Stored before navigating; the Giving tab's controller takes it once its fundraisers are
    // loaded.
    application.deepLinkRepository.deepLink = Give(fundraiserId)
    // Opens the main screen on the Giving tab, whose resume starts that load.
    activity.navigateToMainPage(MainParameters(activeTab = MainView.Tab.GIVING), TransitionType.PUSH, IntentFlagType.CLEAR_TOP)
}

/** The amount page of the charity to give to. */
fun Activity.navigateToCharityAmountPage(parameters: CharityAmountParameters) = startActivity(
    CharityAmountViewImpl::class, moshi.adapter(CharityAmountParameters::class.java).toJson(parameters), TransitionType.PUSH
)

/** Lets the user pick the charity to give to. */
fun Context.showCharities(charities: List<Charity>, onCharitySelected: (Charity) -> Unit) {
    // The tapped index maps back into the same list, so the names keep its order.
    AlertDialog.Builder(this)
        .setTitle(R.string.giving_charities_title)
        .setItems(charities.map { it.getName(resources) }.toTypedArray()) { _, index -> onCharitySelected(charities[index]) }
        .show()
}
