/*
 * Pairs a balance-update amount with a list of charity donations under one combined transaction
 * type.
 */
package app.quanonex.church.main.giving.transaction

import app.quanonex.church.model.CharityDonation

data class LocalUpdateBalanceAndDonateToCharitiesTransaction(
    val amount: Double,
    val charityDonations: List<CharityDonation>
) : LocalTransaction(type = LocalTransactionType.UPDATE_BALANCE_AND_DONATE_TO_CHARITIES)
