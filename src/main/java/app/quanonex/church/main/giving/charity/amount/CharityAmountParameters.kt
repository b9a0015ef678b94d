package app.quanonex.church.main.giving.charity.amount

import app.quanonex.church.model.Charity

/**
 * The charity to give to from the balance.
 */
data class CharityAmountParameters(
    val charity: Charity,
)
