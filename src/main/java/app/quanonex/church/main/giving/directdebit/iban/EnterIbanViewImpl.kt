/*
 * Shows the IBAN entry screen as an activity that keeps no state of its own. Every value is read
 * through dataSource and every user action is forwarded to delegate, so both must be assigned
 * before onCreate runs. onCreate inflates the layout, seeds the text field with the current IBAN,
 * wires the listeners and draws once without animation. Later refreshes come through
 * notifyDataChanged.
 */
package app.quanonex.church.main.giving.directdebit.iban

import app.quanonex.church.common.extension.android.onUiThread
import android.view.MenuItem
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewEnterIbanBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.model.Bank
import app.quanonex.church.model.Fundraiser

class EnterIbanViewImpl : DonkeyBaseActivity(), EnterIbanView {

    // DataSource & Delegate
    override lateinit var dataSource: EnterIbanView.DataSource
    override lateinit var delegate: EnterIbanView.Delegate

    // Binding
    private lateinit var binding: ViewEnterIbanBinding

    /**
     * These getters query the data source on each access, so every redraw shows the controller's
     * current values.
     */
    private val banks: List<Bank>
        get() = dataSource.banks()

    private val canContinue: Boolean
        get() = dataSource.canContinue()

    private val fundraiser: Fundraiser?
        get() = dataSource.fundraiser()

    private val iban: String
        get() = dataSource.iban()

    /**
     * Snackbars are anchored to the continue button.
     */
    override val snackBarAnchor: View
        get() = binding.enterIbanContinueButton

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewEnterIbanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Falls back to an empty title when there is no fundraiser.
        initialiseToolbar(R.drawable.ic_close_light, fundraiser?.name ?: "")

        // Iban
        binding.enterIbanTextField.setIban(iban)

        // Each edit goes to the delegate, which stores it and calls back notifyDataChanged.
        binding.enterIbanTextField.setOnTextChangedListener { value ->
            delegate.onIbanChanged(value)
        }

        binding.enterIbanTextField.focus()

        // Continue
        binding.enterIbanContinueButton.setOnClickListener {
            delegate.onContinueButtonClicked()
        }

        // The first draw is not animated because there is no earlier layout to animate from.
        updateUI(false)
    }

    // Navigation

    override fun navigateBack() {
        finish(PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /**
     * The toolbar home button is handled like back, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            delegate.onBackButtonClicked()
        }

        return super.onOptionsItemSelected(item)
    }

    // UI

    override fun updateUI(animated: Boolean) {
        if (animated) {
            // The text field is excluded from the transition so it is not animated while the user
            // types.
            val transition = ParallelAutoTransition()
                .excludeTarget(binding.enterIbanTextField, true)

            beginDelayedTransition(transition)
        }

        // Banks
        binding.enterIbanTextField.setBanks(banks)

        // Continue Button
        binding.enterIbanContinueButton.isEnabled = canContinue
    }

    /**
     * Callers such as the IO bank load may be off the main thread, so the redraw is posted to the
     * UI thread.
     */
    override fun notifyDataChanged() = onUiThread {
        updateUI(true)
    }

    companion object {
        @JvmStatic
        fun onContinueClicked(target: EnterIbanViewImpl, view: View) {
            // Forwards to the same delegate call as the continue button's click listener.
            target.delegate.onContinueButtonClicked()
        }
    }
}
