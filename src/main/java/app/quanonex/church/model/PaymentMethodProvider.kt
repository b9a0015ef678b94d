/*
 * A provider under a payment method, with its cost text; it counts as selected when the
 * selection's provider equals it by data-class equality.
 */
package app.quanonex.church.model

data class PaymentMethodProvider(
    val id: String,
    val name: String,
    val transactionCostsAmount: Double?,
    val transactionCostsPercentage: Double?,
) {
    val formattedTransactionCosts: String?
        get() = formatTransactionCosts(transactionCostsAmount, transactionCostsPercentage)

    fun isSelected(selectedPaymentMethod: SelectedPaymentMethod?): Boolean {
        return selectedPaymentMethod?.provider == this
    }
}
