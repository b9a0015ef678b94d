package app.quanonex.church.main.giving.transaction

enum class LocalTransactionType {
    UPDATE_BALANCE,
    UPDATE_BALANCE_AND_DONATE_TO_CHARITIES,
    DONATE_TO_CHARITIES_WITH_EXTERNAL_PAYMENT_METHOD,
    DONATE_TO_FUNDRAISER_WITH_EXTERNAL_PAYMENT_METHOD
}

/**
 * A transaction that is prepared on the device and runs once a payment method is chosen.
 */
sealed class LocalTransaction(val type: LocalTransactionType)
