/*
 * Activity for the per-term amount of a direct debit. The amount is typed on an on-screen numeric
 * keyboard, checked by the DataSource, and accepted amounts go to the Delegate. Each
 * notifyDataChanged redraws the term count, the total over those terms and the continue button.
 * Info, back and continue go to the Delegate. Opening the IBAN page is done here, with a handler
 * that receives that page's controller.
 */
package app.quanonex.church.main.giving.directdebit.start

import android.view.View
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewEnterDirectDebitAmountBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewController
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewImpl

class EnterDirectDebitAmountViewImpl : DonkeyBaseActivity(), EnterDirectDebitAmountView {

    // DataSource & Delegate
    override lateinit var dataSource: EnterDirectDebitAmountView.DataSource
    override lateinit var delegate: EnterDirectDebitAmountView.Delegate

    // Binding
    private lateinit var binding: ViewEnterDirectDebitAmountBinding

    override val snackBarAnchor: View
        get() = binding.enterDirectDebitAmountContinueButton

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewEnterDirectDebitAmountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The title is empty when there is no fundraiser.
        initialiseToolbar(R.drawable.icn_back, dataSource.fundraiser()?.name ?: "")

        // Amount, typed on the numeric keyboard only
        binding.enterDirectDebitAmountTextField.hint = "0${dataSource.decimalSeparator()}00"
        // Set before the listener is attached, so the shown amount is not validated or reported
        // again.
        binding.enterDirectDebitAmountTextField.setText(dataSource.amountAsString())
        binding.enterDirectDebitAmountTextField.doAfterTextChanged { onAmountInputChanged(it?.toString().orEmpty()) }
        binding.enterDirectDebitAmountNumericKeyboard.decimalSeparator = dataSource.decimalSeparator()
        // The keyboard types into this field, so its keys reach onAmountInputChanged too.
        binding.enterDirectDebitAmountNumericKeyboard.editText = binding.enterDirectDebitAmountTextField

        // Buttons
        binding.enterDirectDebitAmountInfoButton.setOnClickListener { delegate.onInfoButtonClicked() }
        binding.enterDirectDebitAmountContinueButton.setOnClickListener(ViewClickListener(this, 10))

        // The first draw is made without a transition.
        updateUI(false)
    }

    /**
     * Input the validator rejects is replaced by the last accepted input, which comes back here
     * through the listener; accepted input is passed on as an amount, empty input as zero.
     */
    private fun onAmountInputChanged(input: String) {
        val validatedInput = dataSource.validateAmountInput(input)
        if (validatedInput != input) {
            binding.enterDirectDebitAmountTextField.setText(validatedInput)
            // The cursor is moved to the end, because setText leaves it at the start.
            binding.enterDirectDebitAmountTextField.setSelection(validatedInput.length)
            return
        }
        // A comma-separator format parses "25,5" as 25.5. A null parse result gives 0.0.
        val amount = if (validatedInput.isEmpty()) 0.0 else dataSource.decimalFormat().parse(validatedInput)?.toDouble() ?: 0.0
        delegate.onAmountChanged(amount)
    }

    // Navigation

    override fun navigateBack() {
        finish(PopActivityTransition)
    }

    override fun navigateToEnterIbanPage(controllerPreparationHandler: (EnterIbanViewController) -> Unit) {
        // The started page's controller is cast to EnterIbanViewController before the handler gets
        // it.
        startActivity(
            EnterIbanViewImpl::class,
            { controllerPreparationHandler(it as EnterIbanViewController) },
            PushActivityTransition
        )
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    override fun notifyDataChanged() {
        updateUI(true)
    }

    fun updateUI(animated: Boolean) {
        if (animated) {
            // The text field is kept out of the transition so typed digits are not animated.
            beginDelayedTransition(ParallelAutoTransition().excludeTarget(binding.enterDirectDebitAmountTextField, true))
        }
        // numberOfTerms is both the plural quantity and the format argument. For 12 terms, this
        // picks the plural form for 12 and shows 12.
        binding.enterDirectDebitAmountTermsTextView.text = resources.getQuantityString(
            R.plurals.enter_direct_debit_amount_terms, dataSource.numberOfTerms(), dataSource.numberOfTerms()
        )
        binding.enterDirectDebitAmountTotalTextView.text =
            getString(R.string.enter_direct_debit_amount_total, dataSource.totalAmountAsString())
        // Follows the controller's canContinue, read again on every update.
        binding.enterDirectDebitAmountContinueButton.isEnabled = dataSource.canContinue()
    }

    companion object {
        @JvmStatic
        fun onContinueButtonClicked(target: EnterDirectDebitAmountViewImpl, view: View) {
            target.delegate.onContinueButtonClicked()
        }
    }
}
