package app.quanonex.church.main.giving.paymentMethods

import app.quanonex.church.model.SelectedPaymentMethod

/**
 * A row of the payment method list: a method, one of its providers, or the row that shows the
 * remaining providers.
 */
sealed class PaymentMethodViewModel

/**
 * The payment method a tapped row stands for. A method row with providers cannot be selected
 * itself, and 'show more' selects nothing, so both give null.
 */
fun PaymentMethodViewModel.toSelectedPaymentMethod(): SelectedPaymentMethod? = when (this) {
    is PaymentMethodItemViewModel -> if (isSelectable) SelectedPaymentMethod(paymentMethod, null) else null
    is PaymentMethodProviderViewModel -> SelectedPaymentMethod(paymentMethod, paymentMethodProvider)
    is ShowMoreProvidersViewModel -> null
}
