/*
 * Describes a fundraiser donation paid through an external payment method, by name and amount
 * only.
 */
package app.quanonex.church.main.giving.moneytransfer

data class DonateToFundraiserWithExternalPaymentMethodViewModel(
    val name: String,
    val amount: Double
) : MoneyTransferViewModel(MoneyTransferType.DONATE_TO_FUNDRAISER_WITH_EXTERNAL_PAYMENT_METHOD)
