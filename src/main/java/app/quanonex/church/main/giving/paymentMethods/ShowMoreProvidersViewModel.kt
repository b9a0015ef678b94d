/*
 * Marks a collapsed payment method whose extra providers sit behind a show-more row.
 */
package app.quanonex.church.main.giving.paymentMethods

import app.quanonex.church.model.PaymentMethod

data class ShowMoreProvidersViewModel(
    val paymentMethod: PaymentMethod,
) : PaymentMethodViewModel()
