/*
 * Wraps a single balance-update amount under the UPDATE_BALANCE transaction type.
 */
package app.quanonex.church.main.giving.transaction

data class LocalUpdateBalanceTransaction(val amount: Double) :
    LocalTransaction(type = LocalTransactionType.UPDATE_BALANCE)
