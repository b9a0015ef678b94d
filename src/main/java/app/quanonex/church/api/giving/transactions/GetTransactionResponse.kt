/*
 * One transaction as read back, with nullable charity, fundraiser and direct-debit details.
 */
package app.quanonex.church.api.giving.transactions

import app.quanonex.church.model.TransactionType
import org.joda.time.DateTime

data class GetTransactionResponse(
    val type: TransactionType,
    val amount: Double,

    val charityName: String?,

    val fundraiserName: String?,

    val numberOfDirectDebitTerms: Int?,
    val nextDirectDebitDate: DateTime?
)
