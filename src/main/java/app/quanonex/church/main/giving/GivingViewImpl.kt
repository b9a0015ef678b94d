/*
 * Draws the Giving tab from its DataSource and passes taps, pull-to-refresh and tab reselection to
 * its Delegate. Each notifyDataChanged runs updateUI again, which sets the loader, balance and tax
 * line, then the cards. updateCards rebuilds the cards only when the pair of charity and
 * fundraiser lists differs from the pair kept in shownCards. Navigation and the charity picker go
 * to the hosting MainViewImpl or to the helpers in NavigateToGiving.
 */
package app.quanonex.church.main.giving

import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.ui.GivingCharitiesView
import app.quanonex.church.common.ui.GivingFundraiserView
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewGivingBinding
import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.fundraiser.FundraiserContentView
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.main.giving.charity.amount.CharityAmountParameters
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountController
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountViewImpl
import app.quanonex.church.model.Charity
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.PostFundraiser

/**
 * The Giving tab of the main screen.
 */
class GivingViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity), GivingView {

    // DataSource & Delegate
    override lateinit var dataSource: GivingView.DataSource
    override lateinit var delegate: GivingView.Delegate

    // Binding
    private val binding = ViewGivingBinding.inflate(activity.layoutInflater, this, true)
    /**
     * Holds the single charities card followed by one card for each fundraiser. It is cleared and
     * refilled only in updateCards.
     */
    private val cardsLayout: LinearLayout = binding.root.findViewById(R.id.giving_cards_layout)
    /**
     * Null until the first updateCards, so the first call always builds the cards.
     */
    private var shownCards: Pair<List<Charity>, List<Fundraiser>>? = null

    /**
     * The listeners read delegate only when they fire, but updateUI reads dataSource at once. The
     * lateinit dataSource must therefore be assigned before this block runs, or the read throws.
     * notifyCreate comes after this first render.
     */
    init {
        binding.root.setOnRefreshListener { delegate.onRefresh() }
        binding.givingTopUpBalanceButton.setOnClickListener { delegate.onTopUpBalanceButtonClicked() }
        binding.givingHistoryButton.setOnClickListener { delegate.onGivingHistoryButtonClicked() }
        updateUI()
        notifyCreate()
    }

    /**
     * Reselecting the tab asks for the same refresh as a pull on the list.
     */
    override fun onMainTabReselected() = delegate.onRefresh()

    // Navigation

    override fun navigateToCharityAmountPage(parameters: CharityAmountParameters) = activity.navigateToCharityAmountPage(parameters)

    /**
     * The handler receives the started page's controller, cast to
     * EnterDirectDebitAmountController.
     */
    override fun navigateToEnterDirectDebitAmountPage(controllerPreparationHandler: (EnterDirectDebitAmountController) -> Unit) =
        activity.startActivity(
            EnterDirectDebitAmountViewImpl::class,
            { controllerPreparationHandler(it as EnterDirectDebitAmountController) },
            PushActivityTransition
        )

    /**
     * Shows a dialog of charity names. Tapping one passes that charity to onCharitySelected.
     */
    override fun showCharities(charities: List<Charity>) = context.showCharities(charities) { delegate.onCharitySelected(it) }

    /**
     * The fundraiser's content, with its two ways to give: once by a payment method, or by direct
     * debit when the fundraiser takes it (it has a number of terms).
     */
    override fun showFundraiser(fundraiser: Fundraiser) {
        // The content view is filled with the fundraiser before the dialog shows it.
        val contentView = FundraiserContentView(context).apply { updateWith(fundraiser) }
        AlertDialog.Builder(context)
            .setView(contentView)
            .setPositiveButton(R.string.giving_fundraiser_give_once_button) { _, _ ->
                delegate.onGiveToFundraiserWithExternalPaymentMethodButtonClicked(fundraiser)
            }
            .apply {
                if (fundraiser.numberOfDirectDebitTerms != null) {
                    setNeutralButton(R.string.giving_fundraiser_direct_debit_button) { _, _ ->
                        delegate.onGiveToFundraiserWithDirectDebitButtonClicked(fundraiser)
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // UI

    override fun notifyDataChanged() = updateUI()

    private fun updateUI() {
        val isLoading = dataSource.isLoading()
        val balance = dataSource.balance()
        // A held balance stays on screen while it is refreshed; the loader shows only without one.
        binding.givingActivityIndicator.isVisible = isLoading && balance == null
        binding.givingBalanceAmountTextView.isVisible = balance != null
        // Without a balance, the text is set to null and the view is hidden on the line above.
        binding.givingBalanceAmountTextView.text = balance?.formatAsCurrency()

        val totalTaxAmount = dataSource.totalTaxAmount()
        binding.givingTaxAmountTextView.isVisible = totalTaxAmount != null
        // The tax line combines taxOverviewYear with the formatted total. It is left null and
        // hidden when there is no total.
        binding.givingTaxAmountTextView.text = totalTaxAmount?.let {
            context.getString(R.string.giving_tax_amount, dataSource.taxOverviewYear(), it.formatAsCurrency())
        }
        // This runs on every update, but updateCards returns early when the lists have not
        // changed.
        updateCards()
        // The pull-to-refresh spinner stops once loading is done.
        if (!isLoading) binding.root.isRefreshing = false
    }

    /** The cards are made again only when the charities or the fundraisers change. */
    private fun updateCards() {
        val cards = dataSource.charities() to dataSource.fundraisers()
        // Pair equality compares both lists element by element, in order. A refresh that brings
        // equal charities and fundraisers keeps the existing card views and their listeners.
        if (cards == shownCards) return
        shownCards = cards
        cardsLayout.removeAllViews()
        // All charities share one card, added only when there is at least one. Its give button
        // names no charity, so the choice is left to the delegate.
        if (cards.first.isNotEmpty()) {
            cardsLayout.addView(GivingCharitiesView(context).apply {
                setEditable(false)
                onGiveButtonClicked = { delegate.onGiveToCharitiesButtonClicked() }
            })
        }
        cards.second.forEach { fundraiser ->
            cardsLayout.addView(GivingFundraiserView(context).apply {
                setEditable(false)
                // The card is shown from a PostFundraiser built from only the fundraiser's id and
                // name.
                updateWith(PostFundraiser(fundraiser._id, fundraiser.name))
                // The give button reports the fundraiser to onFundraiserSelected rather than
                // starting a gift itself.
                onGiveButtonClicked = { delegate.onFundraiserSelected(fundraiser) }
            })
        }
    }
}
