/*
 * Carries the charity donations to this screen, and the controller saves them as JSON.
 */
package app.quanonex.church.main.giving.transaction.start

import app.quanonex.church.model.CharityDonation

data class StartTransactionParameters(
    val charityDonations: List<CharityDonation>
)
