package app.quanonex.church.api.giving.transactions

import androidx.annotation.Keep

/**
 * Api for giving transactions
 */
@Keep
interface TransactionsApi {

    /**
     * Creates all the given transactions in one request.
     */
    suspend fun createTransactions(transactions: List<CreateTransactionBody>): CreateTransactionsResponse

    /**
     * @param externalTransactionKey The payment provider's key, or null to query by ids only.
     */
    suspend fun getTransactions(
        externalTransactionKey: String?,
        transactionIds: List<String>
    ): GetTransactionsResponse

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
