/*
 * Carries one giving-history entry as a GivingHistoryViewModel: its key, creation time, payment
 * method, transactions, and optional costs and direct debit details.
 */
package app.quanonex.church.main.giving.history

import org.joda.time.DateTime

data class GivingHistoryTransactionViewModel(
    val key: String,
    val createdAt: DateTime,
    val paymentMethod: String,
    val paymentMethodName: String?,
    val transactions: List<GivingHistoryTransaction>,
    val transactionCosts: Double?,
    val directDebitInformation: DirectDebitInformation?
) : GivingHistoryViewModel()
