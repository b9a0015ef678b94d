/*
 * Holds an amount and a new balance amount, tagged as an UPDATE_BALANCE money transfer.
 */
package app.quanonex.church.main.giving.moneytransfer

data class UpdateBalanceViewModel(
    val amount: Double,
    val newBalanceAmount: Double
) : MoneyTransferViewModel(MoneyTransferType.UPDATE_BALANCE)
