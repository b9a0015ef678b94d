package app.quanonex.church.main.giving

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.deeplink.DeepLinkRepository
import app.quanonex.church.deeplink.Give
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.main.giving.charity.amount.CharityAmountParameters
import app.quanonex.church.main.giving.history.GivingHistoryParameters
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountParameters
import app.quanonex.church.model.Charity
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository

/**
 * The Giving tab: shows what GivingRepository holds and loads it again each time the tab comes to
 * the front. A Give deep link (a giving link, or the return from a payment) opens its fundraiser
 * once the fundraisers are loaded.
 */
class GivingController(
    private val view: GivingView,
    private val givingRepository: GivingRepository,
    private val deepLinkRepository: DeepLinkRepository,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository), GivingView.DataSource, GivingView.Delegate {

    /** True while the balance and the tax overview load. */
    private var isLoading = false
    /**
     * Each list is replaced only when its own load succeeds; otherwise the previous list stays.
     */
    private var charities = listOf<Charity>()
    private var fundraisers = listOf<Fundraiser>()

    init {
        view.dataSource = this
        view.delegate = this
    }

    private fun loadGivingInfo() {
        // The view is told before the coroutine starts, so the loader shows at once.
        isLoading = true
        view.notifyDataChanged()
        launchWithSupervisorScope {
            try {
                // Loads run one after another; a failure stops the rest, so later values keep what
                // they held.
                givingRepository.getBalance()
                // Redraws as soon as the balance is in, before the other loads finish.
                view.notifyDataChanged()
                givingRepository.getGivingHistoryTaxes()
                charities = givingRepository.loadCharities()
                fundraisers = givingRepository.loadFundraisers()
            } catch (exception: Exception) {
                // Every tab is resumed with the main screen, shown or not, so a failure shows no
                // message here: the tab keeps the values it held.
            } finally {
                isLoading = false
                view.notifyDataChanged()
            }
            // Runs after the loading state is cleared, whether loading failed or not, so the
            // link's fundraiser is looked up in whatever list is held.
            handleGiveDeepLinkIfNeeded()
        }
    }

    /** The Give deep link is taken once: a named fundraiser is opened. */
    private fun handleGiveDeepLinkIfNeeded() {
        // Any other deep link is left in place.
        val give = deepLinkRepository.deepLink as? Give ?: return
        // Cleared before the lookup, so a later resume never opens the fundraiser again, even when
        // no loaded fundraiser matched.
        deepLinkRepository.deepLink = null
        fundraisers.firstOrNull { it._id == give.fundraiserId }?.let { view.showFundraiser(it) }
    }

    // region GivingView.DataSource
    override fun balance(): Double? = givingRepository.balance

    override fun charities(): List<Charity> = charities

    override fun fundraisers(): List<Fundraiser> = fundraisers

    override fun isLoading(): Boolean = isLoading

    override fun taxOverviewYear(): Int = givingRepository.taxOverviewYear

    override fun totalTaxAmount(): Double? = givingRepository.totalTaxAmount
    // endregion

    // region GivingView.Delegate
    override fun onCharitySelected(charity: Charity) {
        view.navigateToCharityAmountPage(CharityAmountParameters(charity))
    }

    override fun onFundraiserSelected(fundraiser: Fundraiser) = view.showFundraiser(fundraiser)

    override fun onGiveToCharitiesButtonClicked() = view.showCharities(charities)

    override fun onGiveToFundraiserWithDirectDebitButtonClicked(fundraiser: Fundraiser) {
        view.navigateToEnterDirectDebitAmountPage { it.fundraiser = fundraiser }
    }

    override fun onGiveToFundraiserWithExternalPaymentMethodButtonClicked(fundraiser: Fundraiser) {
        view.navigateToEnterTransactionAmountPage(
            EnterTransactionAmountParameters(transitionType = TransitionType.MODAL_PUSH, fundraiser = fundraiser),
            TransitionType.MODAL_PUSH
        )
    }

    override fun onGivingHistoryButtonClicked() {
        view.navigateToGivingHistoryPage(GivingHistoryParameters(TransitionType.PUSH), TransitionType.PUSH)
    }

    override fun onRefresh() = loadGivingInfo()

    override fun onTopUpBalanceButtonClicked() {
        view.navigateToEnterTransactionAmountPage(
            EnterTransactionAmountParameters(transitionType = TransitionType.MODAL_PUSH), TransitionType.MODAL_PUSH
        )
    }
    // endregion

    // region ViewController Lifecycle
    override fun onViewResume() {
        super.onViewResume()
        // Every resume reloads, so the tab is current again after returning from a giving page.
        loadGivingInfo()
    }
    // endregion
}
