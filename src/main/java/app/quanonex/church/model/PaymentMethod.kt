/*
 * Describes a payment option, its cost text and whether it is the current selection.
 */
package app.quanonex.church.model

data class PaymentMethod(
    val type: String,
    val name: String,
    val iconImageUrl: String,
    val transactionCostsAmount: Double?,
    val transactionCostsPercentage: Double?,
    val providers: List<PaymentMethodProvider>?
) {
    val formattedTransactionCosts: String?
        get() = formatTransactionCosts(transactionCostsAmount, transactionCostsPercentage)

    fun isSelected(selectedPaymentMethod: SelectedPaymentMethod?): Boolean {
        // A selection with a provider belongs to that provider, so the method row itself is not
        // selected.
        if (selectedPaymentMethod?.provider != null) {
            return false
        }
        return selectedPaymentMethod?.paymentMethod == this
    }
}
