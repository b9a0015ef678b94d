package app.quanonex.church.main.giving.moneytransfer

/**
 * What a money transfer did, shown on its receipt.
 */
sealed class MoneyTransferViewModel(val type: MoneyTransferType)

/**
 * The kind of transfer a receipt describes, fixed when the view model is made.
 */
enum class MoneyTransferType {
    DONATE_TO_CHARITIES,
    DONATE_TO_FUNDRAISER_WITH_DIRECT_DEBIT,
    DONATE_TO_FUNDRAISER_WITH_EXTERNAL_PAYMENT_METHOD,
    UPDATE_BALANCE_AND_DONATE_TO_CHARITIES,
    UPDATE_BALANCE
}
