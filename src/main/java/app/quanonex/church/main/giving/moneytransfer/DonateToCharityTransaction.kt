/*
 * Pairs a charity name with an amount; getName resolves the DEFAULT_CHARITY marker to the app name
 * string and returns any other name unchanged.
 */
package app.quanonex.church.main.giving.moneytransfer

import android.content.res.Resources
import app.quanonex.church.R

data class DonateToCharityTransaction(
    private val name: String,
    val amount: Double
) {
    fun getName(resources: Resources): String {
        return if (name == "DEFAULT_CHARITY") {
            resources.getString(R.string.app_name)
        } else {
            name
        }
    }
}
