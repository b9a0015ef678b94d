/*
 * Holds a fundraiser id and an amount, tagged as an externally paid fundraiser donation.
 */
package app.quanonex.church.main.giving.transaction

data class LocalDonateToFundraiserWithExternalPaymentMethodTransaction(
    val fundraiserId: String,
    val amount: Double
) : LocalTransaction(type = LocalTransactionType.DONATE_TO_FUNDRAISER_WITH_EXTERNAL_PAYMENT_METHOD)
