/*
 * Contract of the giving information page. The view reads the app type, an optional fundraiser and
 * which of the three explanations to show from its DataSource. It passes back presses to its
 * Delegate, which may then call navigateBack.
 */
package app.quanonex.church.main.giving.information

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.AppType
import app.quanonex.church.model.Fundraiser

interface GivingInformationView : DonkeyView {
    enum class GivingInformationType {
        DONATE_TO_FUNDRAISER_WITH_DIRECT_DEBIT,
        DONATE_TO_FUNDRAISER_WITH_WITH_EXTERNAL_PAYMENT_METHOD,
        UPDATE_BALANCE
    }

    interface DataSource {
        fun appType(): AppType
        fun fundraiser(): Fundraiser?
        fun givingInformationType(): GivingInformationType?
    }

    interface Delegate {
        fun onBackButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: GivingInformationParameters?

    fun navigateBack()
}
