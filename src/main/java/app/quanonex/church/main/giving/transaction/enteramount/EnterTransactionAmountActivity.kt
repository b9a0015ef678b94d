package app.quanonex.church.main.giving.transaction.enteramount

import app.quanonex.church.common.extension.android.onUiThread
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.databinding.ViewEnterTransactionAmountBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

/**
 * Screen to enter the amount of a payment by an external payment method: a balance top-up, a top-up
 * that also donates to charities, or a donation to a fundraiser.
 */
class EnterTransactionAmountActivity : DonkeyBaseActivity(), EnterTransactionAmountView {

    // DataSource & Delegate
    override lateinit var dataSource: EnterTransactionAmountView.DataSource
    override lateinit var delegate: EnterTransactionAmountView.Delegate

    // Binding
    private lateinit var binding: ViewEnterTransactionAmountBinding

    /**
     * Reading this removes the extra from the intent, so only the first read returns the parameters.
     */
    override val parameters: EnterTransactionAmountParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    // JSON that does not parse is printed and treated as no parameters.
                    moshi.adapter(EnterTransactionAmountParameters::class.java).fromJson(parametersString)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    override val snackBarAnchor: View
        get() = binding.enterTransactionAmountContinueButton

    /**
     * A modal push gets a close icon and leaves with the modal pop; any other transition gets a
     * back icon and the plain pop.
     */
    private val isModal: Boolean
        get() = dataSource.transitionType() == TransitionType.MODAL_PUSH

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewEnterTransactionAmountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A fundraiser donation is titled with the fundraiser, everything else tops up the balance.
        initialiseToolbar(
            if (isModal) R.drawable.ic_close_light else R.drawable.icn_back,
            dataSource.fundraiser()?.name ?: getString(R.string.enter_transaction_amount_title)
        )

        // Amount
        binding.enterTransactionAmountTextField.hint = "0${dataSource.decimalSeparator()}00"
        // The text is set before the listener is attached, so the first text does not reach the
        // delegate as a change.
        binding.enterTransactionAmountTextField.setText(dataSource.amountAsString())
        binding.enterTransactionAmountTextField.doAfterTextChanged { onAmountInputChanged(it?.toString().orEmpty()) }

        // Buttons
        binding.enterTransactionAmountInformationButton.setOnClickListener { delegate.onInformationButtonClicked() }
        binding.enterTransactionAmountPaymentMethodButton.setOnClickListener { delegate.onSelectPaymentMethodButtonClicked() }
        binding.enterTransactionAmountContinueButton.setOnClickListener { delegate.onContinueButtonClicked() }

        // The first draw is not animated.
        updateUI(false)
    }

    /**
     * Input the validator rejects is replaced by the last accepted input, which comes back here
     * through the listener; accepted input is passed on as an amount, empty input as zero.
     */
    private fun onAmountInputChanged(input: String) {
        val validatedInput = dataSource.validateAmountInput(input)
        // setText fires the listener again with the validated text, which then must validate to
        // itself, or this repeats.
        if (validatedInput != input) {
            binding.enterTransactionAmountTextField.setText(validatedInput)
            // The cursor is put back at the end after the text is replaced.
            binding.enterTransactionAmountTextField.setSelection(validatedInput.length)
            return
        }
        // Empty input counts as zero. With a format whose decimal separator is a comma, "12,50"
        // gives 12.5.
        val amount = if (validatedInput.isEmpty()) 0.0 else dataSource.decimalFormat().parse(validatedInput)?.toDouble() ?: 0.0
        delegate.onAmountChanged(amount)
    }

    // Navigation

    override fun navigateBack() {
        // The screen closes with the transition that matches how it opened.
        finish(if (isModal) ModalPopActivityTransition else PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        // Callers may be off the main thread.
        updateUI(true)
    }

    fun updateUI(animated: Boolean) {
        if (animated) {
            // The text field is left out of the transition, so typing is not animated.
            beginDelayedTransition(ParallelAutoTransition().excludeTarget(binding.enterTransactionAmountTextField, true))
        }
        val isLoading = dataSource.isLoading()

        // The charity donations that the top-up is for, if any
        val donationAmount = dataSource.donationAmount()
        // The donation line shows only when there is a charity donation amount.
        binding.enterTransactionAmountDonationTextView.isVisible = donationAmount != null
        binding.enterTransactionAmountDonationTextView.text = donationAmount?.let {
            getString(R.string.enter_transaction_amount_donation, it.formatAsCurrency())
        }

        // Payment method
        val selectedPaymentMethod = dataSource.selectedPaymentMethod()
        binding.enterTransactionAmountPaymentMethodButton.text = selectedPaymentMethod?.let {
            getString(R.string.enter_transaction_amount_payment_method, it.getName(), it.getFormattedTransactionCosts())
        } ?: getString(R.string.enter_transaction_amount_select_payment_method)
        // While loading, the payment method, the amount and continue are all disabled.
        binding.enterTransactionAmountPaymentMethodButton.isEnabled = !isLoading

        // Continue
        binding.enterTransactionAmountTextField.isEnabled = !isLoading
        // Continue also needs the data source's approval.
        binding.enterTransactionAmountContinueButton.isEnabled = dataSource.canContinue() && !isLoading
        binding.enterTransactionAmountActivityIndicator.isVisible = isLoading
    }
}
