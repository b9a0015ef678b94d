/*
 * Runs the screen where a giver picks how to pay for the charity donations passed in its
 * parameters. It feeds the view the loading state, the payment method rows, the cheapest
 * transaction cost and the donation type, and it reacts to the view's taps. On creation it first
 * builds the rows from the payment methods the repository already holds, then fetches them again
 * and rebuilds the rows. With no payment method selected, Continue opens the enter-amount page;
 * with one selected, it starts an external donation and opens the returned URL. The parameters
 * survive saved state as JSON.
 */
package app.quanonex.church.main.giving.transaction.start

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.main.giving.information.GivingInformationParameters
import app.quanonex.church.main.giving.information.GivingInformationView
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodItemViewModel
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodProviderViewModel
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodViewModel
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodViewModelBuilder
import app.quanonex.church.main.giving.paymentMethods.toSelectedPaymentMethod
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountParameters
import app.quanonex.church.model.CharityDonation
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.SelectedPaymentMethod
import app.quanonex.church.repository.PaymentMethodRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.TransactionRepository
import kotlinx.coroutines.Dispatchers

class StartTransactionController(
    private val view: StartTransactionView,
    private val paymentMethodRepository: PaymentMethodRepository,
    private val transactionRepository: TransactionRepository,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository), StartTransactionView.DataSource, StartTransactionView.Delegate {

    // region Properties
    private var parameters: StartTransactionParameters? = view.parameters
    /**
     * Set when giveOnce begins. A failed request clears it, and so does onViewResume. A successful
     * request leaves it set until the view resumes, for example after coming back from the opened
     * URL.
     */
    private var isStartingTransaction: Boolean = false
    /**
     * Starts as loading only when the repository holds no payment methods yet. The finally block
     * in loadPaymentMethods clears it whether the fetch succeeds or fails.
     */
    private var isLoading: Boolean = paymentMethodRepository.paymentMethods.isEmpty()
    private var minimumTransactionCosts: String? = null
    private var paymentMethodViewModels = listOf<PaymentMethodViewModel>()
    private val paymentMethodViewModelBuilder = PaymentMethodViewModelBuilder(paymentMethodRepository)
    private var selectedPaymentMethodViewModel: PaymentMethodViewModel? = null
    // endregion

    private val charityDonations: List<CharityDonation>
        get() = parameters?.charityDonations ?: emptyList()

    /**
     * Depends only on whether something is selected: null gives TOP_UP_BALANCE_AND_GIVE, and any
     * item or provider selection gives GIVE_ONCE.
     */
    private val selectedDonationType: StartTransactionView.DonationType
        get() {
            val viewModel = selectedPaymentMethodViewModel
            return when (viewModel) {
                null -> StartTransactionView.DonationType.TOP_UP_BALANCE_AND_GIVE
                else -> StartTransactionView.DonationType.GIVE_ONCE
            }
        }

    init {
        // Keep a reference on the DataSource and Delegate.
        view.setDataSource(this)
        view.setDelegate(this)
    }

    // region Transaction (API)
    private fun giveOnce(selectedPaymentMethod: SelectedPaymentMethod) {
        // The selection is stored in the repository before the request, so it stays there even if
        // the donation then fails.
        paymentMethodRepository.setSelectedPaymentMethod(value = selectedPaymentMethod)
        isStartingTransaction = true
        view.notifyDataChanged()
        // Runs on the IO dispatcher. Only the failure path resets the flag and reports a
        // DonkeyError. On success the view just opens the URL.
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                val startDonationResponse = transactionRepository.donateToCharitiesWithExternalPaymentMethod(
                    selectedPaymentMethod, charityDonations,
                )
                view.openUrl(startDonationResponse.url)
            } catch (exception: Exception) {
                isStartingTransaction = false
                view.notifyDataChanged()
                onErrorOccurred(error = DonkeyError(exception))
            }
        }
    }

    private fun setMinimumTransactionCosts() {
        val methods = paymentMethodRepository.paymentMethods
        // Gathers every non-null cost from both the methods and their providers. For example, a
        // method at 0.25 with providers at 0.30 and 0.20 yields 0.20. When no cost exists,
        // minOrNull returns null and the view receives null.
        val costs = methods.flatMap { method ->
            val providers = method.providers ?: emptyList()
            val methodCosts = listOfNotNull(method.transactionCostsAmount)
            val providerCosts = providers.mapNotNull { p -> p.transactionCostsAmount }
            methodCosts + providerCosts
        }
        val minimum = costs.minOrNull()
        minimumTransactionCosts = minimum?.formatAsCurrency()
    }
    // endregion

    // region Transaction (ViewModels)
    private fun loadPaymentMethods() {
        // After the fetch, the cost and the rows are recomputed from the repository's
        // paymentMethods. The current selection is passed back in so it is kept.
        launchWithSupervisorScope {
            try {
                paymentMethodRepository.getPaymentMethods()
                setMinimumTransactionCosts()
                mapViewModels(selectedViewModel = selectedPaymentMethodViewModel)
            } catch (exception: Exception) {
                onErrorOccurred(error = DonkeyError(exception))
            } finally {
                isLoading = false
                view.notifyDataChanged()
            }
        }
    }

    /**
     * An item or provider model replaces the selection. Any other PaymentMethodViewModel type
     * keeps the previous selection, but the list is still rebuilt with the tapped model as input.
     */
    private fun mapViewModels(selectedViewModel: PaymentMethodViewModel? = null) {
        // Keep the selected view model up to date; no selection clears it.
        selectedPaymentMethodViewModel = when (selectedViewModel) {
            is PaymentMethodItemViewModel, is PaymentMethodProviderViewModel -> selectedViewModel
            null -> null
            else -> selectedPaymentMethodViewModel
        }

        // Derive the list of PaymentMethodViewModel instances from the user input.
        paymentMethodViewModels = paymentMethodViewModelBuilder.build(
            selectedViewModel, selectedPaymentMethodViewModel?.toSelectedPaymentMethod()
        )
    }
    // endregion

    // region Navigation
    private fun navigateToEnterTransactionAmountPage() {
        // The same PUSH value goes both into the next page's parameters and into the navigation
        // call.
        val transitionType = TransitionType.PUSH
        view.navigateToEnterTransactionAmountPage(
            EnterTransactionAmountParameters(
                transitionType = transitionType, charityDonations = charityDonations,
            ), transitionType = transitionType
        )
    }
    // endregion

    // region StartTransactionView.DataSource
    override fun isLoading(): Boolean = isLoading

    override fun isStartingTransaction(): Boolean = isStartingTransaction

    override fun minimumTransactionCosts(): String? = minimumTransactionCosts

    override fun paymentMethodViewModels(): List<PaymentMethodViewModel> = paymentMethodViewModels

    override fun selectedDonationType(): StartTransactionView.DonationType = selectedDonationType
    // endregion

    // region StartTransactionView.Delegate
    override fun onBackButtonClicked() = view.navigateBack()

    /**
     * Without a convertible selection, this falls back to amount entry, which is the top-up path.
     * Otherwise it gives once with the converted selection.
     */
    override fun onContinueButtonClicked() {
        val selectedPaymentMethod = selectedPaymentMethodViewModel?.toSelectedPaymentMethod()
        when (selectedPaymentMethod) {
            null -> navigateToEnterTransactionAmountPage()
            else -> giveOnce(selectedPaymentMethod)
        }
    }

    override fun onMoreInfoButtonClicked() {
        view.navigateToGivingInformationPage(
            GivingInformationParameters(
                givingInformationType = GivingInformationView.GivingInformationType.UPDATE_BALANCE
            )
        )
    }

    override fun onPaymentMethodViewModelSelected(viewModel: PaymentMethodViewModel) {
        mapViewModels(selectedViewModel = viewModel)
        view.notifyDataChanged()
    }

    /**
     * With nothing selected, this goes straight to amount entry. With a selection, it clears it
     * through mapViewModels() and redraws, so a second tap navigates.
     */
    override fun onTopUpBalanceAndGiveSelected() {
        when (selectedPaymentMethodViewModel) {
            null -> navigateToEnterTransactionAmountPage()
            else -> {
                mapViewModels()
                view.notifyDataChanged()
            }
        }
    }
    // endregion

    // region ViewController Lifecycle
    override fun onViewCreate() {
        super.onViewCreate()
        // The cost and rows are computed from the already cached methods before the fetch, so the
        // first render is not empty when a cache exists.
        setMinimumTransactionCosts()
        mapViewModels()
        loadPaymentMethods()
    }

    override fun onViewResume() {
        super.onViewResume()
        // Clears the starting flag on every resume, which includes returning from the external
        // payment URL.
        isStartingTransaction = false
        view.notifyDataChanged()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        val parameters = this.parameters
        val bundle = state.bundle
        when (parameters) {
            // Removing the key when parameters is null makes a later restore produce null instead
            // of stale parameters.
            null -> bundle.remove("parameters")
            else -> bundle.putString(
                "parameters", moshi.adapter(StartTransactionParameters::class.java)
                    .toJson(parameters)
            )
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        val bundle = savedState.bundle
        parameters = if (bundle.containsKey("parameters")) {
            when (val parametersString = bundle.getString("parameters")) {
                null -> null
                else -> {
                    // A missing key or a null string restores null. A JSON parse failure is
                    // printed and rethrown, so the restore fails instead of continuing without
                    // donations.
                    try {
                        moshi.adapter(StartTransactionParameters::class.java).fromJson(parametersString)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        throw exception
                    }
                }
            }
        } else {
            null
        }
    }
    // endregion
}
