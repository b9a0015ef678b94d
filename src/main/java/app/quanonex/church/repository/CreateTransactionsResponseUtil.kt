package app.quanonex.church.repository

import app.quanonex.church.api.giving.transactions.CreateTransactionsResponse

/**
 * The url to pay the created transactions at.
 */
fun CreateTransactionsResponse.toPaymentUrlResponse() = PaymentUrlResponse(paymentUrl!!)

/**
 * Missing ids give an empty list.
 */
fun CreateTransactionsResponse.toTransactionIdsResponse() = TransactionIdsResponse(transactionIds.orEmpty())
