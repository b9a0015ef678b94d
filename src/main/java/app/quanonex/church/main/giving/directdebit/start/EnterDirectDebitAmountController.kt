/*
 * Drives a page where the user enters a per-term direct debit amount for a fundraiser. The
 * controller registers itself as the view's data source and delegate, so the view pulls its
 * display values from it and pushes input events back. Typed input goes through an
 * AmountInputValidator. Accepted amounts are stored and the view is refreshed, and Continue passes
 * the fundraiser and amount to the IBAN page. The fundraiser is written as JSON on save and read
 * back on restore, and without one the page closes on creation.
 */
package app.quanonex.church.main.giving.directdebit.start

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.core.formatWithDigits
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewController
import app.quanonex.church.main.giving.information.GivingInformationParameters
import app.quanonex.church.main.giving.information.GivingInformationView
import app.quanonex.church.model.AmountInputValidator
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.repository.SessionRepository
import java.text.DecimalFormat

class EnterDirectDebitAmountController(private val view: EnterDirectDebitAmountView, sessionRepository: SessionRepository) : DonkeyController(view, sessionRepository), EnterDirectDebitAmountView.DataSource, EnterDirectDebitAmountView.Delegate {

    private var amount: Double? = null

    var fundraiser: Fundraiser? = null

    private val amountInputValidator = AmountInputValidator()
    /**
     * A null, zero or negative amount blocks continuing; for example, 0.0 gives false.
     */
    private val canContinue: Boolean get() = (amount ?: 0.0) > 0.0
    /**
     * Per-term amount times term count: 12.50 with 4 terms gives 50.0. The result is zero when the
     * amount is unset or there is no fundraiser, which means zero terms.
     */
    private val totalAmount: Double get() = amount?.times(numberOfTerms) ?: 0.0

    private fun amountChanged(amount: Double) {
        this.amount = amount
        // Refreshing lets the view re-read canContinue and the total, since both derive from
        // amount.
        view.notifyDataChanged()
    }

    private fun navigateToEnterIbanPageIfPossible() {
        // Continue does nothing until a positive amount is stored.
        if (!canContinue) {
            return
        }

        view.navigateToEnterIbanPage { controller: EnterIbanViewController ->
            controller.fundraiser = fundraiser
            controller.amount = amount
        }
    }

    private fun navigateToGivingInformationPage() {
        view.navigateToGivingInformationPage(GivingInformationParameters(GivingInformationView.GivingInformationType.DONATE_TO_FUNDRAISER_WITH_DIRECT_DEBIT, fundraiser))
    }

    private fun validateAmount(amountInput: String): String {
        return try {
            amountInputValidator.validate(amountInput)
        } catch (e: Exception) {
            // The error shown on rejected input depends on whether a fundraiser is set.
            if (fundraiser != null) {
                view.notifyErrorOccurred(ErrorMessageType.MAXIMUM_DONATION_AMOUNT_EXCEEDED)
            } else {
                view.notifyErrorOccurred(ErrorMessageType.MAXIMUM_CREDIT_AMOUNT_EXCEEDED)
            }

            // The validator's current input is returned in place of the rejected text, so the
            // field does not take the bad value.
            amountInputValidator.currentAmountInput
        }
    }

    init {
        // Set in init so the view can query the controller as soon as the controller exists.
        view.dataSource = this
        view.delegate = this
    }

    /**
     * Two decimals are shown; an unset amount yields an empty
     * field.
     */
    override fun amountAsString(): String = amount?.formatWithDigits(2, false) ?: ""

    override fun canContinue(): Boolean = canContinue

    override fun decimalFormat(): DecimalFormat = amountInputValidator.decimalFormat

    override fun decimalSeparator(): Char = amountInputValidator.decimalSeparator

    override fun fundraiser(): Fundraiser? = fundraiser

    private val numberOfTerms: Int get() = fundraiser?.numberOfDirectDebitTerms ?: 0

    override fun numberOfTerms(): Int = numberOfTerms

    override fun onAmountChanged(amount: Double) = amountChanged(amount)

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onContinueButtonClicked() {
        navigateToEnterIbanPageIfPossible()
    }

    override fun onInfoButtonClicked() = navigateToGivingInformationPage()

    override fun onViewCreate() {
        super.onViewCreate()

        // A fundraiser must be assigned by the caller or by restore before the view is created;
        // otherwise the page leaves at once.
        if (fundraiser == null) {
            view.navigateBack()
        }
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        val fundraiser = fundraiser
        val bundle = state.bundle
        when {
            // Removing the key keeps an earlier saved fundraiser from coming back on restore.
            fundraiser == null -> bundle.remove("fundraiser")
            // Stored as JSON so it survives process death
            else -> bundle.putString("fundraiser", moshi.adapter(Fundraiser::class.java).toJson(fundraiser))
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        val bundle = savedState.bundle
        // A missing key or a null string restores no fundraiser.
        fundraiser = if (bundle.containsKey("fundraiser")) {
            bundle.getString("fundraiser", null)?.let { json ->
                try {
                    moshi.adapter(Fundraiser::class.java).fromJson(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Rethrowing after logging makes malformed JSON fail the restore rather than
                    // leave the fundraiser null.
                    throw e
                }
            }
        } else {
            null
        }
    }

    override fun totalAmountAsString(): String = totalAmount.formatAsCurrency()

    override fun validateAmountInput(amountInput: String): String = validateAmount(amountInput)
}
