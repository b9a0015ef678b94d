package app.quanonex.church.main.giving.paymentMethods.select

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodViewModel
import app.quanonex.church.main.giving.paymentMethods.PaymentMethodViewModelBuilder
import app.quanonex.church.main.giving.paymentMethods.ShowMoreProvidersViewModel
import app.quanonex.church.main.giving.paymentMethods.toSelectedPaymentMethod
import app.quanonex.church.main.giving.transaction.LocalTransaction
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.PaymentMethod
import app.quanonex.church.model.SelectedPaymentMethod
import app.quanonex.church.repository.PaymentMethodRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.TransactionRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

/**
 * Controller for choosing a payment method. It also executes a local transaction when one is
 * passed in the parameters.
 */
class SelectPaymentMethodController(
    private val view: SelectPaymentMethodView,
    private val paymentMethodRepository: PaymentMethodRepository,
    private val transactionRepository: TransactionRepository,
    sessionRepository: SessionRepository
) : DonkeyController(
    view,
    sessionRepository
),
    SelectPaymentMethodView.DataSource,
    SelectPaymentMethodView.Delegate {

    // Properties
    private var isContinuing: Boolean = false
    private var parameters: SelectPaymentMethodParameters? = view.parameters
    /**
     * Shows loading only when the repository has no payment methods yet. With cached methods the
     * list renders at once while the refresh runs.
     */
    private var isLoading: Boolean = paymentMethodRepository.paymentMethods.isEmpty()
    private var paymentMethods: List<PaymentMethod> = emptyList()
    private var viewModels: List<PaymentMethodViewModel> = emptyList()
    /**
     * Captures the selected method at construction, so the getter below has to read the repository
     * before the view models are first mapped.
     */
    private val viewModelBuilder: PaymentMethodViewModelBuilder =
        PaymentMethodViewModelBuilder(paymentMethodRepository, selectedPaymentMethod)

    // region Init

    init {
        view.dataSource = this
        view.delegate = this
        mapViewModels()
    }

    // region View DataSource Implementation

    private val localTransaction: LocalTransaction?
        get() = parameters?.localTransaction

    /**
     * Always read from the repository, so every screen sharing it sees the same selection.
     */
    private val selectedPaymentMethod: SelectedPaymentMethod?
        get() = paymentMethodRepository.getSelectedPaymentMethod()

    /**
     * Without a transaction there is nothing to continue to, and picking a method simply returns
     * to the previous screen.
     */
    override fun hasContinueButton(): Boolean = localTransaction != null

    override fun isContinuing(): Boolean = isContinuing

    override fun isLoading(): Boolean = isLoading

    override fun transitionType(): TransitionType = parameters?.transitionType ?: TransitionType.PUSH

    override fun viewModels(): List<PaymentMethodViewModel> = viewModels

    // region View Delegate Implementation

    override fun canContinue(): Boolean = selectedPaymentMethod != null && !isContinuing()

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onContinueButtonClicked() {
        executeContinueAction()
    }

    override fun onViewCreate() {
        super.onViewCreate()
        loadPaymentMethods()
    }

    override fun onViewModelSelected(viewModel: PaymentMethodViewModel) {
        // Store the newly selected payment method, keeping the current one if the view model has none.
        paymentMethodRepository.setSelectedPaymentMethod(
            viewModel.toSelectedPaymentMethod() ?: selectedPaymentMethod
        )

        // Update the view models to reflect the new selected payment method.
        mapViewModels(viewModel)

        // Update the UI with the new mapped view models.
        view.notifyDataChanged()

        // View should navigate back if the user isn't able to do anything else.
        if (viewModel is ShowMoreProvidersViewModel || hasContinueButton()) {
            // The provider list expands in place, and with a continue button the user confirms
            // explicitly, so neither case navigates back.
            return
        }

        // If the user doesn't have to do anything else, we wait briefly and then navigate back.
        launchWithSupervisorScope {
            // The short pause lets the user see the new selection before the screen closes.
            delay(200L)
            view.navigateBack()
        }
    }

    override fun onViewResume() {
        super.onViewResume()

        // Returning from the opened URL resets the continuing state, so the button becomes usable
        // again.
        isContinuing = false
        view.notifyDataChanged()
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        // Parameters are restored from saved state because the view may be recreated without them.
        parameters = savedState.get<SelectPaymentMethodParameters>("parameters")
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        state.set("parameters", parameters)
    }

    // region Private Actions

    private fun executeContinueAction() {
        // Exit early if the selected payment method is null. Continue should only be triggered if
        // selected payment method is not null.
        val paymentMethod = selectedPaymentMethod ?: return

        // Exit early if the local transaction isn't set.
        val transaction = localTransaction ?: return

        // We'll update the view to show we're trying to continue.
        isContinuing = true
        // Notifying before the request starts disables continue through canContinue, which
        // prevents a second submission.
        view.notifyDataChanged()

        // Execute the local transaction.
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                val response = transactionRepository.executeLocalTransaction(
                    paymentMethod,
                    transaction
                )

                // Last step successful - open URL.
                view.openUrl(response.url)
            } catch (exception: Exception) {

                // Display error.
                isContinuing = false
                // Only failures reset isContinuing here. After a successful openUrl the reset
                // happens when the view resumes.
                onErrorOccurred(DonkeyError(exception))
            }
        }
    }

    // region Private View Model Helpers

    private fun mapViewModels(selectedViewModel: PaymentMethodViewModel? = null) {
        viewModels = viewModelBuilder.build(
            selectedViewModel,
            selectedPaymentMethod
        )
    }

    // region Repository Helpers

    private fun loadPaymentMethods() {
        launchWithSupervisorScope {
            try {
                paymentMethods = paymentMethodRepository.getPaymentMethods()
                mapViewModels()
            } catch (exception: Exception) {
                // The error is logged and shown, and the finally block still clears the loading
                // state.
                exception.printStackTrace()
                onErrorOccurred(DonkeyError(exception))
            } finally {
                // Runs on both success and failure, so the loading indicator never stays on.
                isLoading = false
                view.notifyDataChanged()
            }
        }
    }
}
