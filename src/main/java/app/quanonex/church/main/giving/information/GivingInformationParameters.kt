/*
 * Carries the giving-information type and an optional fundraiser, which defaults to null.
 */
package app.quanonex.church.main.giving.information

import app.quanonex.church.model.Fundraiser

data class GivingInformationParameters(
    val givingInformationType: GivingInformationView.GivingInformationType,
    val fundraiser: Fundraiser? = null,
)
