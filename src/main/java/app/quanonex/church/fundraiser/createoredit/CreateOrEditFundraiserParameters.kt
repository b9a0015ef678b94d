package app.quanonex.church.fundraiser.createoredit

import app.quanonex.church.model.Fundraiser

/**
 * A new fundraiser gets its name here; an edited one comes whole, and its name is used.
 */
data class CreateOrEditFundraiserParameters(
    val name: String? = null,
    val fundraiser: Fundraiser? = null,
)
