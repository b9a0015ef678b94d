/*
 * Pairs a payment method with an optional provider and gives its display name and formatted
 * transaction costs.
 */
package app.quanonex.church.model

data class SelectedPaymentMethod(
    val paymentMethod: PaymentMethod,
    val provider: PaymentMethodProvider?
) {

    fun getFormattedTransactionCosts(): String {
        // Amount and percentage fall back separately, each to the method's value when the provider
        // or its own value is null.
        val amount = provider?.transactionCostsAmount ?: paymentMethod.transactionCostsAmount
        val percentage = provider?.transactionCostsPercentage ?: paymentMethod.transactionCostsPercentage

        return formatTransactionCosts(amount, percentage)
    }

    fun getName(): String {
        return paymentMethod.name
    }
}
