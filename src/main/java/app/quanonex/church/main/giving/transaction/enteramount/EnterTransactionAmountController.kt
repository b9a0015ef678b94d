/*
 * Drives a screen where the user enters an amount to give, acting as both the delegate and the
 * data source of its view. User events come in through the Delegate overrides and either update
 * the amount or navigate. After each notifyDataChanged call, the view reads its display state back
 * through the DataSource overrides. Continuing either sends the user to choose a payment method,
 * or builds a local transaction from the amount and the screen parameters, runs it on the IO
 * dispatcher and opens the returned URL. The isLoading flag blocks back navigation and repeated
 * starts while a transaction runs.
 */
package app.quanonex.church.main.giving.transaction.enteramount

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.formatWithDigits
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.main.giving.information.GivingInformationParameters
import app.quanonex.church.main.giving.information.GivingInformationView
import app.quanonex.church.main.giving.paymentMethods.select.SelectPaymentMethodParameters
import app.quanonex.church.main.giving.transaction.LocalDonateToFundraiserWithExternalPaymentMethodTransaction
import app.quanonex.church.main.giving.transaction.LocalTransaction
import app.quanonex.church.main.giving.transaction.LocalUpdateBalanceAndDonateToCharitiesTransaction
import app.quanonex.church.main.giving.transaction.LocalUpdateBalanceTransaction
import app.quanonex.church.model.AmountInputValidator
import app.quanonex.church.model.CharityDonation
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.SelectedPaymentMethod
import app.quanonex.church.repository.PaymentMethodRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.TransactionRepository
import kotlinx.coroutines.Dispatchers
import java.text.DecimalFormat

class EnterTransactionAmountController(
    private val view: EnterTransactionAmountView,
    private val transactionRepository: TransactionRepository,
    private val paymentMethodRepository: PaymentMethodRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), EnterTransactionAmountView.Delegate, EnterTransactionAmountView.DataSource {
    /** Instance variables **/
    private var amount: Double? = null
    private val amountInputValidator = AmountInputValidator()
    private var isLoading = false
    /**
     * Taken from the view at construction, replaced in onViewRestore and written out in onViewSave
     * under the same key.
     */
    private var parameters = view.parameters

    init {
        // Both links must be set before the view asks for data or reports events, since every
        // callback goes through them.
        view.dataSource = this
        view.delegate = this
    }

    /** Functions **/
    private fun amountChanged(amount: Double) {
        this.amount = amount
        view.notifyDataChanged()
    }

    private fun continueButtonClicked() {
        // Without a selected payment method the transaction is not started; the user is sent to
        // pick one instead.
        if (getSelectedPaymentMethod() == null) {
            navigateToSelectPaymentMethodPage()
        } else {
            startTransactionIfPossible()
        }
    }

    /**
     * Check if the selected payment method is still available.
     */
    private fun checkIfPaymentMethodStillAvailable() {
        // Reloads payment methods in the background and then asks the view to refresh, so
        // selectedPaymentMethod is read again; any failure leaves the screen unchanged.
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                paymentMethodRepository.getPaymentMethods()
                view.notifyDataChanged()
            } catch (exception: Exception) {
                // Failures are ignored
            }
        }
    }

    /** Functional variables **/
    private fun getCanContinue(): Boolean {
        // Elvis binds tighter than the comparison, so a null amount counts as 0.0: null or 0.0
        // gives false, 0.01 gives true.
        return amount ?: 0.0 > 0.0
    }

    private fun getCharityDonations(): List<CharityDonation> {
        return parameters?.charityDonations ?: listOf()
    }

    private fun getFundraiser(): Fundraiser? {
        return parameters?.fundraiser
    }

    private fun getLocalTransaction(): LocalTransaction? {
        // No transaction can be built until an amount has been entered.
        val amount = amount ?: return null

        // Charity donations take priority over a fundraiser, and a plain balance update is the
        // fallback: parameters with a non-empty donation list and a fundraiser still give the
        // charity transaction.
        return if (getCharityDonations().isNotEmpty()) {
            LocalUpdateBalanceAndDonateToCharitiesTransaction(amount, getCharityDonations())
        } else {
            getFundraiser()?.let { fundraiser ->
                LocalDonateToFundraiserWithExternalPaymentMethodTransaction(fundraiser._id, amount)
            } ?: run {
                LocalUpdateBalanceTransaction(amount)
            }
        }
    }

    private fun getSelectedPaymentMethod(): SelectedPaymentMethod? {
        return paymentMethodRepository.getSelectedPaymentMethod()
    }

    private fun navigateBackIfPossible() {
        if (isLoading) {
            return
        }

        view.navigateBack()
    }

    private fun navigateToSelectPaymentMethodPage() {
        view.navigateToSelectPaymentMethodPage(
            SelectPaymentMethodParameters(
                transitionType = TransitionType.PUSH,
                localTransaction = if (getSelectedPaymentMethod() == null) getLocalTransaction() else null
            )
        )
    }

    private fun navigateToTransactionInfoPage() {
        view.navigateToGivingInformationPage(
            GivingInformationParameters(
                givingInformationType = if (getFundraiser() != null) {
                    GivingInformationView.GivingInformationType.DONATE_TO_FUNDRAISER_WITH_WITH_EXTERNAL_PAYMENT_METHOD
                } else {
                    GivingInformationView.GivingInformationType.UPDATE_BALANCE
                },
                fundraiser = getFundraiser()
            )
        )
    }

    /**
     * Try to validate the amount input string. If successful, the validated input string will be returned.
     * Else, the current amount input string from the validator will be returned.
     */
    private fun validateAmount(amountInput: String): String {
        try {
            // Returns the validator's accepted string; on any exception it shows a maximum-amount
            // error, which depends on whether a fundraiser is set, and returns the validator's
            // currentAmountInput in place of the rejected input.
            return amountInputValidator.validate(amountInput)
        } catch (exception: Exception) {
            view.notifyErrorOccurred(
                if (getFundraiser() != null) {
                    ErrorMessageType.MAXIMUM_DONATION_AMOUNT_EXCEEDED
                } else {
                    ErrorMessageType.MAXIMUM_CREDIT_AMOUNT_EXCEEDED
                }
            )

            return amountInputValidator.currentAmountInput
        }
    }

    private fun startTransactionIfPossible() {
        // Guards against a second start while a transaction is already running.
        if (isLoading) {
            return
        }

        // Returns without feedback if either the payment method or the transaction is missing.
        val selectedPaymentMethod = getSelectedPaymentMethod() ?: return
        val localTransaction = getLocalTransaction() ?: return

        // Set before launching, so a repeated tap finds it true and returns at once.
        isLoading = true
        view.notifyDataChanged()

        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                val response = transactionRepository.executeLocalTransaction(
                    selectedPaymentMethod = selectedPaymentMethod,
                    localTransaction = localTransaction
                )
                // On success isLoading stays true; only onViewResume clears it.
                view.openUrl(response.url)
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception = exception))
                // Cleared only on failure, so the user can try again.
                isLoading = false
                view.notifyDataChanged()
            }
        }
    }

    /** EnterTransactionAmountView.DataSource **/
    override fun amountAsString(): String {
        // Formats the amount with two digits, keeping zero fraction digits; gives an empty string
        // when no amount has been entered.
        return amount?.formatWithDigits(digits = 2, hideZeroFractionDigits = false) ?: ""
    }

    override fun canContinue(): Boolean {
        return getCanContinue()
    }

    override fun decimalFormat(): DecimalFormat {
        return amountInputValidator.decimalFormat
    }

    override fun decimalSeparator(): Char {
        return amountInputValidator.decimalSeparator
    }

    override fun donationAmount(): Double? {
        // Null when there are no charity donations, otherwise their total: amounts of 10.0 and 5.5
        // give 15.5.
        return if (getCharityDonations().isEmpty()) {
            null
        } else {
            getCharityDonations().sumOf { charityDonation -> charityDonation.amount }
        }
    }

    override fun fundraiser(): Fundraiser? {
        return getFundraiser()
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    override fun selectedPaymentMethod(): SelectedPaymentMethod? {
        return getSelectedPaymentMethod()
    }

    override fun transitionType(): TransitionType? {
        return parameters?.transitionType
    }

    override fun validateAmountInput(amountInput: String): String {
        return validateAmount(amountInput)
    }

    /** EnterTransactionAmountView.Delegate **/
    override fun onAmountChanged(amount: Double) {
        amountChanged(amount)
    }

    override fun onBackButtonClicked() {
        navigateBackIfPossible()
    }

    override fun onContinueButtonClicked() {
        continueButtonClicked()
    }

    override fun onInformationButtonClicked() {
        navigateToTransactionInfoPage()
    }

    override fun onSelectPaymentMethodButtonClicked() {
        navigateToSelectPaymentMethodPage()
    }

    /** View lifecycle **/
    override fun onViewCreate() {
        super.onViewCreate()
        // Runs after the base setup, so the payment-method refresh starts each time the view is
        // created.
        checkIfPaymentMethodStillAvailable()
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        // Overwrites the parameters taken from the view, using the property name as the key, the
        // same key that onViewSave writes.
        this.parameters = savedState.get<EnterTransactionAmountParameters>(
            key = ::parameters.name,
        )
    }

    override fun onViewResume() {
        super.onViewResume()

        // Clears the loading state when the screen comes back, for example after the opened URL is
        // left, so the user can act again.
        isLoading = false
        view.notifyDataChanged()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        state.set(
            value = parameters,
            key = ::parameters.name,
        )
    }
}
