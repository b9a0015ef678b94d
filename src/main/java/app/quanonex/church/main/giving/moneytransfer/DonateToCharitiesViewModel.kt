/*
 * Holds the charity donations of a transfer typed as DONATE_TO_CHARITIES.
 */
package app.quanonex.church.main.giving.moneytransfer

data class DonateToCharitiesViewModel(
    val donations: List<DonateToCharityTransaction>
) : MoneyTransferViewModel(MoneyTransferType.DONATE_TO_CHARITIES)
