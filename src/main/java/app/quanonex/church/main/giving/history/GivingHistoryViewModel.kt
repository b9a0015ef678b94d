package app.quanonex.church.main.giving.history

/**
 * A row of the giving history list: the balance and tax header, a transaction group, or the last
 * item that loads the next page.
 */
sealed class GivingHistoryViewModel

/**
 * In the diff it is always the same item as the previous header, so it updates in place.
 */
data class GivingHistoryBalanceAndTaxViewModel(
    val balance: Double,
    val totalTaxAmount: Double?,
    val taxOverviewYear: Int,
    val hasDirectDebitTransactions: Boolean,
    val mustShowDirectDebitTaxesWarning: Boolean
) : GivingHistoryViewModel()

/**
 * A null cursor means every page has been loaded.
 */
data class GivingHistoryLastItemViewModel(
    val nextFrom: String?
) : GivingHistoryViewModel()
