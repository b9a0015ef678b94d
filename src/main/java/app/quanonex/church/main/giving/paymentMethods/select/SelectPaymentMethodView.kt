/*
 * Contract of the payment method picker. The view reads its rows, its loading and continuing
 * states, its transition and the continue button state from its DataSource. It reports back
 * presses, continue presses and row taps to its Delegate.
 */
package app.quanonex.church.main.giving.paymentMethods.select

import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodViewModel

interface SelectPaymentMethodView : DonkeyView {
    interface DataSource {
        fun canContinue(): Boolean
        fun hasContinueButton(): Boolean
        fun isContinuing(): Boolean
        fun isLoading(): Boolean
        fun transitionType(): TransitionType
        fun viewModels(): List<PaymentMethodViewModel>
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
        fun onViewModelSelected(viewModel: PaymentMethodViewModel)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: SelectPaymentMethodParameters?

    fun navigateBack()
    fun notifyDataChanged()
}
