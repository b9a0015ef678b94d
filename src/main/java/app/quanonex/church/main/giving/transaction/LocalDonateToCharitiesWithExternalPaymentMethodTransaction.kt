/*
 * Carries a list of charity donations, tagged with the externally paid charity-donation
 * transaction type.
 */
package app.quanonex.church.main.giving.transaction

import app.quanonex.church.model.CharityDonation

data class LocalDonateToCharitiesWithExternalPaymentMethodTransaction(
    val charityDonations: List<CharityDonation>
) : LocalTransaction(type = LocalTransactionType.DONATE_TO_CHARITIES_WITH_EXTERNAL_PAYMENT_METHOD)
