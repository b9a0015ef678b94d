/*
 * Holds a new balance amount, a list of charity donations and a total amount, tagged as the
 * combined transfer type.
 */
package app.quanonex.church.main.giving.moneytransfer

data class UpdateBalanceAndDonateToCharitiesViewModel(
    val newBalanceAmount: Double,
    val donations: List<DonateToCharityTransaction>,
    val totalAmount: Double
) : MoneyTransferViewModel(MoneyTransferType.UPDATE_BALANCE_AND_DONATE_TO_CHARITIES)
