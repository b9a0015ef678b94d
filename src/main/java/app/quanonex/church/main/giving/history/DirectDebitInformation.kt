package app.quanonex.church.main.giving.history

import org.joda.time.DateTime

/**
 * The state of a direct debit: the number of terms left when it has an end date, the total it
 * collects, and when it was canceled.
 */
data class DirectDebitInformation(
    val hasEndDate: Boolean,
    val numberOfTerms: Int?,
    val canceledAt: DateTime?,
    val totalAmount: Double?,
)
