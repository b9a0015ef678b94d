/*
 * Bundles the fundraiser id, IBAN and amount for one direct debit.
 */
package app.quanonex.church.main.giving.moneytransfer

data class FundraiserDirectDebitTransaction(
    val fundraiserId: String,
    val iban: String,
    val amount: Double
)
