/*
 * Describes a fundraiser donation paid by direct debit, with its amount, next debit date and a
 * nullable term count.
 */
package app.quanonex.church.main.giving.moneytransfer

import org.joda.time.DateTime

data class DonateToFundraiserWithDirectDebitViewModel(
    val name: String,
    val amount: Double,
    val numberOfDirectDebitTerms: Int?,
    val nextDirectDebitDate: DateTime
) : MoneyTransferViewModel(MoneyTransferType.DONATE_TO_FUNDRAISER_WITH_DIRECT_DEBIT)
