/*
 * Activity that draws the one-off giving screen from a data source and passes every tap to a
 * delegate. setDataSource and setDelegate must run before onCreate: onCreate wires listeners that
 * call delegate, and its first updateUI reads dataSource, so an unset lateinit field would throw.
 * After that, each change comes in through notifyDataChanged, which moves to the UI thread and
 * redraws the whole screen with a transition. The launch parameters arrive as a JSON string extra
 * that Moshi decodes on first read.
 */
package app.quanonex.church.main.giving.transaction.start

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewStartTransactionBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

/**
 * Screen to give to the chosen charities once with a payment method from the list, or to top up
 * the balance and give from it.
 */
class StartTransactionViewImpl : DonkeyBaseActivity(), StartTransactionView {

    // DataSource & Delegate
    private lateinit var dataSource: StartTransactionView.DataSource
    private lateinit var delegate: StartTransactionView.Delegate

    // Binding
    private lateinit var binding: ViewStartTransactionBinding

    /**
     * Reading this removes the extra from the intent, so only the first read returns the parameters.
     */
    override val parameters: StartTransactionParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    // fromJson throws on malformed JSON and can also return null, so both cases
                    // lead to a null result.
                    moshi.adapter(StartTransactionParameters::class.java).fromJson(parametersString)
                } catch (exception: Exception) {
                    // A parse failure is only logged and gives null, the same as a missing extra,
                    // so callers cannot tell the two apart.
                    exception.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    override val snackBarAnchor: View
        get() = binding.startTransactionContinueButton

    override fun setDataSource(dataSource: StartTransactionView.DataSource) {
        this.dataSource = dataSource
    }

    override fun setDelegate(delegate: StartTransactionView.Delegate) {
        this.delegate = delegate
    }

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewStartTransactionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.icn_back, getString(R.string.start_transaction_title))

        // The view keeps no selection state. The checked state of the top-up button and the rows
        // are redrawn from the data source in updateUI after the delegate reacts.
        binding.startTransactionRecyclerView.onViewModelSelected = { delegate.onPaymentMethodViewModelSelected(it) }
        binding.startTransactionTopUpBalanceAndGiveButton.setOnClickListener { delegate.onTopUpBalanceAndGiveSelected() }
        binding.startTransactionMoreInfoButton.setOnClickListener { delegate.onMoreInfoButtonClicked() }
        binding.startTransactionContinueButton.setOnClickListener { delegate.onContinueButtonClicked() }

        // The first draw runs without a transition. Later redraws from notifyDataChanged are
        // animated.
        updateUI(false)
    }

    // Navigation

    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        updateUI(true)
    }

    fun updateUI(animated: Boolean) {
        if (animated) {
            // The recycler view is excluded from the auto transition, so its rows change through
            // its own notifyDataChanged and are not animated by the layout transition.
            beginDelayedTransition(ParallelAutoTransition().excludeTarget(binding.startTransactionRecyclerView, true))
        }
        // Loading and starting a transaction both count as busy. In either case the spinner shows
        // and continue is disabled, so continue cannot be tapped again while a transaction is
        // being started.
        val isBusy = dataSource.isLoading() || dataSource.isStartingTransaction()

        // Top up the balance and give
        binding.startTransactionTopUpBalanceAndGiveButton.isChecked =
            dataSource.selectedDonationType() == StartTransactionView.DonationType.TOP_UP_BALANCE_AND_GIVE

        // Payment methods, with the lowest transaction costs above them
        val minimumTransactionCosts = dataSource.minimumTransactionCosts()
        // With no minimum cost, the text view is hidden and its text is set to null.
        binding.startTransactionTransactionCostsTextView.isVisible = minimumTransactionCosts != null
        binding.startTransactionTransactionCostsTextView.text = minimumTransactionCosts?.let {
            getString(R.string.start_transaction_minimum_transaction_costs, it)
        }
        // The full list is handed over on every redraw, not just the changes.
        binding.startTransactionRecyclerView.notifyDataChanged(dataSource.paymentMethodViewModels())

        // Continue
        binding.startTransactionActivityIndicator.isVisible = isBusy
        binding.startTransactionContinueButton.isEnabled = !isBusy
    }
}
