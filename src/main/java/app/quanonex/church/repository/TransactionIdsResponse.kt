package app.quanonex.church.repository

/**
 * Response holding a list of transaction IDs.
 */
data class TransactionIdsResponse(val transactionIds: List<String>)
