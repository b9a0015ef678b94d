package app.quanonex.church.main.giving

import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.databinding.ViewGivingBinding
import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl

/**
 * The Giving tab of the main screen.
 */
class GivingViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity), GivingView {

    // DataSource & Delegate
    override lateinit var dataSource: GivingView.DataSource
    override lateinit var delegate: GivingView.Delegate

    // Binding
    private val binding = ViewGivingBinding.inflate(activity.layoutInflater, this, true)

    init {
        binding.root.setOnRefreshListener { delegate.onRefresh() }
        binding.givingTopUpBalanceButton.setOnClickListener { delegate.onTopUpBalanceButtonClicked() }
        binding.givingHistoryButton.setOnClickListener { delegate.onGivingHistoryButtonClicked() }
        updateUI()
        notifyCreate()
    }

    override fun onMainTabReselected() = delegate.onRefresh()

    // UI

    override fun notifyDataChanged() = updateUI()

    private fun updateUI() {
        val isLoading = dataSource.isLoading()
        val balance = dataSource.balance()
        // A held balance stays on screen while it is refreshed; the loader shows only without one.
        binding.givingActivityIndicator.isVisible = isLoading && balance == null
        binding.givingBalanceAmountTextView.isVisible = balance != null
        binding.givingBalanceAmountTextView.text = balance?.formatAsCurrency()

        val totalTaxAmount = dataSource.totalTaxAmount()
        binding.givingTaxAmountTextView.isVisible = totalTaxAmount != null
        binding.givingTaxAmountTextView.text = totalTaxAmount?.let {
            context.getString(R.string.giving_tax_amount, dataSource.taxOverviewYear(), it.formatAsCurrency())
        }
        // The pull-to-refresh spinner stops once loading is done.
        if (!isLoading) binding.root.isRefreshing = false
    }
}
