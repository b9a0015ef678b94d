package app.quanonex.church.main.giving.history

import org.joda.time.DateTime

/**
 * One transaction inside a giving history row: what it went to (a charity, a fundraiser or the
 * balance) and its amount.
 */
data class GivingHistoryTransaction(
    val id: String,
    val type: String,
    val name: String?,
    val amount: Double
) {
    fun isAdminCorrection(): Boolean = type == "ADMIN_CORRECTION"
}

/**
 * Direct debit state of a history row; without an end date the debit runs until it is cancelled.
 */
data class DirectDebitInformation(
    val hasEndDate: Boolean,
    val numberOfTerms: Int?,
    val canceledAt: DateTime?,
    val totalAmount: Double?
)
