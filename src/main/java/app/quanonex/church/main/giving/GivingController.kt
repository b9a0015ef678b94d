package app.quanonex.church.main.giving

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.main.giving.history.GivingHistoryParameters
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountParameters
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository

/**
 * The Giving tab: shows what GivingRepository holds and loads it again each time the tab comes to
 * the front.
 */
class GivingController(
    private val view: GivingView,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository), GivingView.DataSource, GivingView.Delegate {

    /** True while the balance and the tax overview load. */
    private var isLoading = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    private fun loadGivingInfo() {
        isLoading = true
        view.notifyDataChanged()
        launchWithSupervisorScope {
            try {
                givingRepository.getBalance()
                view.notifyDataChanged()
                givingRepository.getGivingHistoryTaxes()
            } catch (exception: Exception) {
                // Every tab is resumed with the main screen, shown or not, so a failure shows no
                // message here: the tab keeps the values it held.
            } finally {
                isLoading = false
                view.notifyDataChanged()
            }
        }
    }

    // region GivingView.DataSource
    override fun balance(): Double? = givingRepository.balance

    override fun isLoading(): Boolean = isLoading

    override fun taxOverviewYear(): Int = givingRepository.taxOverviewYear

    override fun totalTaxAmount(): Double? = givingRepository.totalTaxAmount
    // endregion

    // region GivingView.Delegate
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
        loadGivingInfo()
    }
    // endregion
}
