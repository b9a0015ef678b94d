/*
 * Holds the optional inputs of the amount screen, which the controller saves and restores; the
 * defaults give no transition, no charity donations and no fundraiser.
 */
package app.quanonex.church.main.giving.transaction.enteramount

import androidx.annotation.Keep
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.model.CharityDonation
import app.quanonex.church.model.Fundraiser

@Keep
data class EnterTransactionAmountParameters(
    val transitionType: TransitionType? = null,
    val charityDonations: List<CharityDonation> = listOf(),
    val fundraiser: Fundraiser? = null
)
