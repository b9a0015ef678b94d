/*
 * Turns the repository's payment methods into the flat row list for the recycler view: per method
 * one item row, then its provider rows, then possibly a show-more row. The selection is taken from
 * the tapped model, else the current selection, else the one given at construction.
 * expandedPaymentMethods survives across build calls, so a method once expanded by tapping
 * show-more, or by selecting a provider beyond the third, stays expanded on later builds.
 */
package app.quanonex.church.main.giving.paymentMethods

import app.quanonex.church.model.PaymentMethod
import app.quanonex.church.model.SelectedPaymentMethod
import app.quanonex.church.repository.PaymentMethodRepository

class PaymentMethodViewModelBuilder(
    private val paymentMethodRepository: PaymentMethodRepository,
    private val initialSelectedPaymentMethod: SelectedPaymentMethod? = null,
) {
    /**
     * Read on every access, so each build uses the repository's current list.
     */
    private val paymentMethods get() = paymentMethodRepository.paymentMethods

    /**
     * Entries are only ever added, never removed.
     */
    private var expandedPaymentMethods = listOf<PaymentMethod>()

    fun build(
        selectedViewModel: PaymentMethodViewModel? = null,
        currentSelectedPaymentMethod: SelectedPaymentMethod?,
    ): List<PaymentMethodViewModel> {
        var selected = selectedViewModel?.toSelectedPaymentMethod()
        if (selected == null) {
            selected = currentSelectedPaymentMethod ?: initialSelectedPaymentMethod
        }
        val selectedProvider = selected?.provider

        // The tapped show-more method is recorded as expanded before rows are built, so it is
        // expanded in this same build.
        if (selectedViewModel is ShowMoreProvidersViewModel) {
            expandedPaymentMethods += selectedViewModel.paymentMethod
        }

        val viewModels = paymentMethods.flatMapIndexed { index, paymentMethod ->
            val providers = paymentMethod.providers.orEmpty()

            // indexOf gives -1 when the selected provider is null or belongs to another method. An
            // index above 2, for example 5 out of 7, would fall among hidden providers, so the
            // method is expanded.
            val selectedProviderIndex = providers.indexOf(selectedProvider)
            if (selectedProviderIndex > 2) {
                expandedPaymentMethods += paymentMethod
            }

            // A lone payment method is always shown expanded.
            val isExpanded = paymentMethod in expandedPaymentMethods ||
                    paymentMethods.size == 1 ||
                    selectedProviderIndex > 2

            val transactionCostsAmounts = providers.map { it.transactionCostsAmount }.distinct()
            val transactionPercentage = providers.map { it.transactionCostsPercentage }.distinct()
            // For example, two providers both charging 0.25 and 1 percent give one distinct value
            // each, so constantCosts is true. With no providers both lists are empty and it is
            // false.
            val constantCosts = transactionCostsAmounts.size == 1 && transactionPercentage.size == 1

            // Add payment method
            val previousPaymentMethod = paymentMethods.getOrNull(index - 1)
            // The first matching case wins. The method right after the selected one gets a divider
            // unless the selected provider is that method's last provider. Index 0 never gets one,
            // and the selected method itself gets one only when it has providers.
            val hasTopDivider = when {
                previousPaymentMethod == selected?.paymentMethod ->
                    previousPaymentMethod?.providers?.lastOrNull() != selectedProvider
                index !in 1 until paymentMethods.size -> false
                paymentMethod == selected?.paymentMethod -> !paymentMethod.providers.isNullOrEmpty()
                else -> true
            }

            val result = mutableListOf<PaymentMethodViewModel>(
                PaymentMethodItemViewModel(
                    paymentMethod = paymentMethod,
                    hasTopDivider = hasTopDivider,
                    showTransactionCosts = providers.isEmpty() || constantCosts,
                    isSelectable = providers.isEmpty(),
                    isSelected = paymentMethod.isSelected(selected),
                )
            )

            // Add providers; collapsed methods with more than four providers show only the first three
            result += providers
                .slice(0 until if (isExpanded) providers.size else if (providers.size > 4) 3 else providers.size)
                .mapIndexed { providerIndex, provider ->
                    val lastProvider = index == paymentMethods.size - 1 && providerIndex == providers.size - 1
                    // The third argument is !constantCosts, the opposite of what the item row gets
                    // when providers exist, so costs appear on either the item row or the provider
                    // rows.
                    PaymentMethodProviderViewModel(
                        paymentMethod,
                        provider,
                        !constantCosts,
                        lastProvider,
                        provider.isSelected(selected),
                    )
                }

            // Add 'show more' view model
            if (!isExpanded && providers.size > 4) {
                // Added in exactly the case where the provider slice was cut to three, e.g. seven
                // providers in a collapsed method.
                result += ShowMoreProvidersViewModel(
                    paymentMethod = paymentMethod,
                )
            }

            // flatMapIndexed joins each method's rows in repository order.
            result
        }

        return viewModels
    }
}
