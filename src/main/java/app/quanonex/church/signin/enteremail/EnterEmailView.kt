/*
 * Declares the contract of the e-mail page: the data source gates the Continue button and the
 * indicator, the delegate receives edits and taps, and each navigation takes a handler that
 * prepares the next page's typed controller.
 */
package app.quanonex.church.signin.enteremail

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.signin.choosepassword.ChoosePasswordController
import app.quanonex.church.signin.enterpassword.EnterPasswordController

interface EnterEmailView : DonkeyView {

    interface DataSource {
        fun canContinue(): Boolean
        fun isLoading(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
        fun onEmailAddressChanged(emailAddress: String)
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun navigateToChoosePasswordPage(controllerPreparationHandler: (ChoosePasswordController) -> Unit)
    fun navigateToEnterPasswordPage(controllerPreparationHandler: (EnterPasswordController) -> Unit)
    fun notifyDataChanged()
}
