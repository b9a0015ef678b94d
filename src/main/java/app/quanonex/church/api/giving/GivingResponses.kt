package app.quanonex.church.api.giving

import androidx.annotation.Keep

import app.quanonex.church.main.giving.history.DirectDebitInformation
import app.quanonex.church.main.giving.history.GivingHistoryTransaction

import org.joda.time.DateTime

/**
 * The signed-in user's balance that can be given from, the same balance a history row paid with
 * "BALANCE" draws on.
 */
@Keep
data class BalanceResponse(
    val balance: Double,
)

/**
 * One page of the giving history, newest first; nextFrom asks for the next page, null on the last.
 */
@Keep
data class GivingHistoryResponse(
    val rows: List<GivingHistoryRow>,
    val nextFrom: String?,
)

/**
 * The transactions paid together: under one key, at one time, with one payment method ("BALANCE",
 * "DIRECT_DEBIT" or a payment provider's method, named by paymentMethodName).
 */
@Keep
data class GivingHistoryRow(
    val key: String,
    val createdAt: DateTime,
    val paymentMethod: String,
    val paymentMethodName: String?,
    val transactions: List<GivingHistoryTransaction>,
    val transactionCosts: Double?,
    val directDebitInformation: DirectDebitInformation?,
)

/**
 * The gifts of one year that are deductible from taxes.
 */
@Keep
data class TaxOverviewResponse(
    val year: Int,
    val totalTaxAmount: Double?,
    val hasDirectDebitTransactions: Boolean,
)
