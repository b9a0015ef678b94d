package app.quanonex.church.main.giving.history

import app.quanonex.church.model.TransactionType

/**
 * One transaction in a row of the giving history: a gift to a charity or fundraiser, or a deposit
 * on the balance. A deposit made by an admin is a correction of the balance.
 */
data class GivingHistoryTransaction(
    val id: String,
    val type: TransactionType,
    val amount: Double,
    val charityName: String?,
    val fundraiserName: String?,
    val isCreatedByAdmin: Boolean,
) {
    /**
     * The same flag under the name the row labels use.
     */
    fun isAdminCorrection() = isCreatedByAdmin
}
