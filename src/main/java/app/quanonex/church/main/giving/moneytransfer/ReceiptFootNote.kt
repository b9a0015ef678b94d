/*
 * Receipt foot note row: key text plus an optional value.
 */
package app.quanonex.church.main.giving.moneytransfer

data class ReceiptFootNote(
    val key: String,
    val value: String? = null,
) : ReceiptViewModel()
