package app.quanonex.church.main.giving.charity.amount

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.core.formatWithDigits
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferParameters
import app.quanonex.church.main.giving.transaction.start.StartTransactionParameters
import app.quanonex.church.model.AmountInputValidator
import app.quanonex.church.model.CharityDonation
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository
import java.text.DecimalFormat

/**
 * Gives the entered amount to the charity from the balance: the money transfer page runs the
 * donation, after the PIN that protects the balance. An amount above the balance goes to the
 * start of a transaction: give it once by a payment method, or top up the balance and give.
 */
class CharityAmountController(
    private val view: CharityAmountView,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository), CharityAmountView.DataSource, CharityAmountView.Delegate {

    /**
     * A var because a restore replaces it with the saved copy.
     */
    private var parameters: CharityAmountParameters? = view.parameters
    private var amount: Double? = null

    private val amountInputValidator = AmountInputValidator()

    /**
     * A positive amount; while the balance is unknown nothing can be given.
     */
    private val canContinue: Boolean
        get() {
            // No amount yet, or no known balance: no continuing.
            val amount = amount ?: return false
            givingRepository.balance ?: return false
            // Zero and negative amounts are refused.
            return amount > 0.0
        }

    /** Whether the balance covers the amount: otherwise it is given once, or after a top-up. */
    private val isCoveredByBalance: Boolean
        get() = (amount ?: 0.0) <= (givingRepository.balance ?: 0.0)

    init {
        view.dataSource = this
        view.delegate = this
    }

    private fun loadBalance() {
        launchWithSupervisorScope {
            try {
                givingRepository.getBalance()
            } catch (exception: Exception) {
                // The error is shown; the finally still redraws, so balance and continue button
                // follow the result.
                onErrorOccurred(DonkeyError(exception))
            } finally {
                view.notifyDataChanged()
            }
        }
    }

    private fun navigateToMoneyTransferPageIfPossible() {
        val charity = parameters?.charity ?: return
        val amount = amount ?: return
        // Guards the button even when the view calls it while disabled.
        if (!canContinue) return
        // Equal counts as covered: 20.00 from a balance of 20.00 is given directly, 25.00 starts a
        // transaction instead.
        if (!isCoveredByBalance) {
            view.navigateToStartTransactionPage(StartTransactionParameters(listOf(CharityDonation(charity, amount))))
            return
        }
        // The balance is spent, so the PIN is asked first.
        view.navigateToMoneyTransferPage(
            MoneyTransferParameters(
                mustAuthorize = true,
                charityDonations = listOf(CharityDonation(charity, amount)),
            ), TransitionType.PUSH
        )
    }

    // region CharityAmountView.DataSource
    override fun amountAsString(): String = amount?.formatWithDigits(2, false) ?: ""

    override fun balanceAsString(): String? = givingRepository.balance?.formatAsCurrency()

    override fun canContinue(): Boolean = canContinue

    override fun charity() = parameters?.charity

    override fun decimalFormat(): DecimalFormat = amountInputValidator.decimalFormat

    override fun decimalSeparator(): Char = amountInputValidator.decimalSeparator

    /**
     * Input above the maximum donation is refused: the last accepted input is returned instead.
     */
    override fun validateAmountInput(amountInput: String): String = try {
        // Any exception from the validator is taken as exceeding the maximum.
        amountInputValidator.validate(amountInput)
    } catch (e: Exception) {
        view.notifyErrorOccurred(ErrorMessageType.MAXIMUM_DONATION_AMOUNT_EXCEEDED)
        // The previous accepted input is kept in the field.
        amountInputValidator.currentAmountInput
    }
    // endregion

    // region CharityAmountView.Delegate
    override fun onAmountChanged(amount: Double) {
        // Stored and redrawn so the continue button follows the new amount.
        this.amount = amount
        view.notifyDataChanged()
    }

    override fun onBackButtonClicked() = view.navigateBack()

    override fun onContinueButtonClicked() = navigateToMoneyTransferPageIfPossible()
    // endregion

    // region ViewController Lifecycle
    override fun onViewCreate() {
        super.onViewCreate()
        // Without a charity there is nothing to give to.
        if (parameters?.charity == null) {
            view.navigateBack()
            return
        }
        // The balance is loaded only when there is a charity.
        loadBalance()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        val parameters = parameters
        when (parameters) {
            // No parameters removes the key, so a restore leaves them null.
            null -> state.bundle.remove("parameters")
            else -> state.bundle.putString("parameters", moshi.adapter(CharityAmountParameters::class.java).toJson(parameters))
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        // A missing key gives null parameters.
        parameters = savedState.bundle.getString("parameters")?.let {
            moshi.adapter(CharityAmountParameters::class.java).fromJson(it)
        }
    }
    // endregion
}
