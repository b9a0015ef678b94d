/*
 * Request item for creating one transaction; the optional ids and IBAN default to null when not
 * given.
 */
package app.quanonex.church.api.giving.transactions

import app.quanonex.church.model.TransactionType

data class CreateTransactionBody(
    val paymentMethod: String,
    val type: TransactionType,
    val amount: Double,

    val providerId: String? = null,
    val charityId: String? = null,

    val fundraiserId: String? = null,

    val iban: String? = null,
)
