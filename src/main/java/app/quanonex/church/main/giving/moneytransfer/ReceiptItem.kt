/*
 * Receipt row pairing key text with a required value string.
 */
package app.quanonex.church.main.giving.moneytransfer

data class ReceiptItem(
    val key: String,
    val value: String,
) : ReceiptViewModel()
