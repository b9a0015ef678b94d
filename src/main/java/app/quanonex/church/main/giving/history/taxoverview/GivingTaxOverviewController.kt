/*
 * Feeds the tax overview screen its figures and handles its back action. The constructor copies
 * the total tax amount and the direct debit flag from GivingRepository and registers itself as the
 * view's dataSource and delegate. The year, in contrast, is read from the repository on every
 * call. Both cached values go into the saved state and come back out of it.
 */
package app.quanonex.church.main.giving.history.taxoverview

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository

class GivingTaxOverviewController(
    private val view: GivingTaxOverview,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    GivingTaxOverview.DataSource,
    GivingTaxOverview.Delegate {

    /**
     * A snapshot taken in init, where a null repository value becomes 0.0; later repository
     * changes are not picked up.
     */
    private var totalTaxAmount = 0.0

    private var hasDirectDebitTransactions: Boolean = false

    init {
        totalTaxAmount = givingRepository.totalTaxAmount ?: 0.0
        hasDirectDebitTransactions = givingRepository.hasDirectDebitTransactions

        // The activity reads these in its onCreate.
        view.dataSource = this
        view.delegate = this
    }

    override fun hasDirectDebitTransactions(): Boolean {
        return hasDirectDebitTransactions
    }

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onViewCreate() {
        super.onViewCreate()

        givingRepository.updateShownTaxOverviewYearIfNeeded()
    }

    override fun onViewRestore(savedState: BetterBundle) {
        val bundle = savedState.bundle

        // Restored values replace the init snapshot; a missing key falls back to 0.0 or false
        // rather than keeping the repository value.
        totalTaxAmount = if (bundle.containsKey("totalTaxAmount")) {
            bundle.get("totalTaxAmount") as Double
        } else {
            0.0
        }

        hasDirectDebitTransactions = if (bundle.containsKey("hasDirectDebitTransactions")) {
            bundle.get("hasDirectDebitTransactions") as Boolean
        } else {
            false
        }
    }

    override fun onViewSave(state: BetterBundle) {
        with(state.bundle) {
            putDouble("totalTaxAmount", totalTaxAmount)
            putBoolean("hasDirectDebitTransactions", hasDirectDebitTransactions)
        }
    }

    override fun taxOverviewYear(): Int {
        return givingRepository.taxOverviewYear
    }

    override fun totalTaxAmount(): Double {
        return totalTaxAmount
    }
}
