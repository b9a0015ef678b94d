/*
 * Carries the optional settings that the payment method selection screen reads, and is saved and
 * restored with its state.
 */
package app.quanonex.church.main.giving.paymentMethods.select

import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.main.giving.transaction.LocalTransaction

/**
 * A null transitionType falls back to PUSH, and a null localTransaction hides the continue button.
 */
data class SelectPaymentMethodParameters(
    val transitionType: TransitionType? = null,
    val localTransaction: LocalTransaction? = null
)
