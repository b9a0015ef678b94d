/*
 * Activity for the charity amount page. The amount is typed on an on-screen numeric keyboard, each
 * edit is checked by the DataSource, and accepted amounts go to the Delegate. The controller
 * answers with notifyDataChanged, which redraws the balance line and the continue button. Continue
 * and back go to the Delegate, which picks the next page. This activity only starts that page or
 * finishes.
 */
package app.quanonex.church.main.giving.charity.amount

import android.view.View
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.main.giving.transaction.start.StartTransactionParameters
import app.quanonex.church.main.giving.transaction.start.StartTransactionViewImpl
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewCharityAmountBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class CharityAmountViewImpl : DonkeyBaseActivity(), CharityAmountView {

    // DataSource & Delegate
    override lateinit var dataSource: CharityAmountView.DataSource
    override lateinit var delegate: CharityAmountView.Delegate

    // Binding
    private lateinit var binding: ViewCharityAmountBinding

    /**
     * Reading this removes the extra from the intent, so only the first read returns the parameters.
     */
    override val parameters: CharityAmountParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    moshi.adapter(CharityAmountParameters::class.java).fromJson(parametersString)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    override val snackBarAnchor: View
        get() = binding.charityAmountContinueButton

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewCharityAmountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The title is empty when there is no charity. In that case the controller's onViewCreate
        // navigates back.
        initialiseToolbar(R.drawable.icn_back, dataSource.charity()?.getName(resources) ?: "")

        // Amount, typed on the numeric keyboard only
        binding.charityAmountTextField.hint = "0${dataSource.decimalSeparator()}00"
        // The text is set before the listener is attached on the next line. The shown amount
        // therefore does not pass through validation or onAmountChanged again.
        binding.charityAmountTextField.setText(dataSource.amountAsString())
        binding.charityAmountTextField.doAfterTextChanged { onAmountInputChanged(it?.toString().orEmpty()) }
        binding.charityAmountNumericKeyboard.decimalSeparator = dataSource.decimalSeparator()
        // The keyboard writes into this field, so its keys go through the same text listener as
        // any other edit.
        binding.charityAmountNumericKeyboard.editText = binding.charityAmountTextField

        binding.charityAmountContinueButton.setOnClickListener(ViewClickListener(this, 8))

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
            binding.charityAmountTextField.setText(validatedInput)
            // setText leaves the cursor at the start, so it is moved to the end for typing to
            // continue after the restored text.
            binding.charityAmountTextField.setSelection(validatedInput.length)
            return
        }
        // Parsed with the controller's DecimalFormat, so its own separator counts. With a comma
        // separator, "12,5" becomes 12.5. A null parse result gives 0.0.
        val amount = if (validatedInput.isEmpty()) 0.0 else dataSource.decimalFormat().parse(validatedInput)?.toDouble() ?: 0.0
        delegate.onAmountChanged(amount)
    }

    // Navigation

    override fun navigateBack() {
        finish(PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /**
     * The parameters travel to the new activity as a JSON string.
     */
    override fun navigateToStartTransactionPage(parameters: StartTransactionParameters) = startActivity(
        StartTransactionViewImpl::class, moshi.adapter(StartTransactionParameters::class.java).toJson(parameters), TransitionType.PUSH
    )

    // UI

    override fun notifyDataChanged() {
        updateUI(true)
    }

    fun updateUI(animated: Boolean) {
        if (animated) {
            // The text field is excluded from the transition, so typing is not animated, while the
            // balance line and the button are.
            beginDelayedTransition(ParallelAutoTransition().excludeTarget(binding.charityAmountTextField, true))
        }
        // Left empty while the balance is unknown, because balanceAsString is null then.
        binding.charityAmountBalanceTextView.text =
            dataSource.balanceAsString()?.let { getString(R.string.charity_amount_balance, it) }
        // Enabled only with a known balance and an amount above zero, so 0.00 or an unloaded
        // balance keeps it off. An amount above the balance still enables it, and the controller
        // then opens the start-transaction page instead.
        binding.charityAmountContinueButton.isEnabled = dataSource.canContinue()
    }

    companion object {
        @JvmStatic
        fun onContinueButtonClicked(target: CharityAmountViewImpl, view: View) {
            // Forwards a continue tap on this activity to its delegate.
            target.delegate.onContinueButtonClicked()
        }
    }
}
