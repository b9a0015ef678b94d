/*
 * Creation result; the payment URL and the transaction id list may both be null.
 */
package app.quanonex.church.api.giving.transactions

data class CreateTransactionsResponse(val paymentUrl: String?, val transactionIds: List<String>?)
