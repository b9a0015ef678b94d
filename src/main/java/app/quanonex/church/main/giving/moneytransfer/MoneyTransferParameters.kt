/*
 * Says whether a transfer must be authorized, with charity donations and a direct debit defaulting
 * to none.
 */
package app.quanonex.church.main.giving.moneytransfer

import app.quanonex.church.model.CharityDonation

data class MoneyTransferParameters(
    val mustAuthorize: Boolean,
    val charityDonations: List<CharityDonation> = emptyList(),
    val fundraiserDirectDebitTransaction: FundraiserDirectDebitTransaction? = null
)
