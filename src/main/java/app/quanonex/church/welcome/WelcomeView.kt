/*
 * Contract for the welcome screen: it reports back, continue and terms taps, and can close or open
 * the email page.
 */
package app.quanonex.church.welcome

import app.quanonex.church.donkey.DonkeyView

interface WelcomeView : DonkeyView {
    interface DataSource

    interface Delegate {
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
        fun onTermsAndConditionsClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun navigateToEnterEmailPage()
}
