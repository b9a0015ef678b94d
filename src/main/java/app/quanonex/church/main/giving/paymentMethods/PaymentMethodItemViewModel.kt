/*
 * Holds one payment method plus display flags for a top divider, transaction costs, selectability
 * and selection.
 */
package app.quanonex.church.main.giving.paymentMethods

import app.quanonex.church.model.PaymentMethod

data class PaymentMethodItemViewModel(
    val paymentMethod: PaymentMethod,
    val hasTopDivider: Boolean,
    val showTransactionCosts: Boolean,
    val isSelectable: Boolean,
    val isSelected: Boolean
) : PaymentMethodViewModel()
