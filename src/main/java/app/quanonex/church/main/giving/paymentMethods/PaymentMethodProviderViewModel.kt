/*
 * Row model pairing a payment method with a provider, plus flags for showing costs, last-row
 * spacing and selection.
 */
package app.quanonex.church.main.giving.paymentMethods

import app.quanonex.church.model.PaymentMethod
import app.quanonex.church.model.PaymentMethodProvider

data class PaymentMethodProviderViewModel(
    val paymentMethod: PaymentMethod,
    val paymentMethodProvider: PaymentMethodProvider,
    val showTransactionCosts: Boolean,
    val isLastItem: Boolean,
    val isSelected: Boolean
) : PaymentMethodViewModel()
