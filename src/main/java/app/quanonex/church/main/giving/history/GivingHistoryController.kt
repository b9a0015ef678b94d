/*
 * Runs a giving history screen. It registers itself as the view's data source and delegate,
 * fetches balance, history rows and tax data from the repository on IO coroutines, and then builds
 * a flat list of view models. The view reads that list after each notifyDataChanged. The list
 * holds a balance-and-tax header, one item per history row, and a last item that carries the
 * next-page cursor. Create, refresh, resume and load-more all rewrite the shared viewModels,
 * isLoading and direct-debit fields before notifying the view.
 */
package app.quanonex.church.main.giving.history

import android.os.Parcelable

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.async

class GivingHistoryController(
    private val view: GivingHistoryView,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository),
    GivingHistoryView.DataSource,
    GivingHistoryView.Delegate {

    //region DataSource

    private var hasDirectDebitTransactions = false
    /**
     * Starts true so the view shows loading before the first load finishes; loadData clears it and
     * onRefreshData sets it again.
     */
    private var isLoading = true
    private var viewModels: List<GivingHistoryViewModel> = emptyList()

    override fun hasDirectDebitTransactions(): Boolean = hasDirectDebitTransactions
    override fun isLoading(): Boolean = isLoading
    override fun viewModels(): List<GivingHistoryViewModel> = viewModels
    override fun transitionType(): TransitionType = transitionType

    //endregion

    //region Variables

    private val parameters: GivingHistoryParameters? = view.parameters

    /**
     * Falls back to MODAL_PUSH when the view has no parameters; onViewRestore may later replace
     * this value.
     */
    private var transitionType: TransitionType = parameters?.transitionType ?: TransitionType.MODAL_PUSH

    //endregion

    //region Lifecycle

    init {
        // Registration happens in init, so the view can query and call back before any lifecycle
        // callback runs.
        view.dataSource = this
        view.delegate = this
    }

    //endregion

    //region Lifecycle (ViewController)

    override fun onViewCreate() {
        super.onViewCreate()
        loadData()
    }

    override fun onViewResume() {
        super.onViewResume()
        // Rebuilds the list only from data the repository already holds, without making new
        // requests.
        launchWithSupervisorScope(Dispatchers.IO) {
            viewModels = mapViewModels()
            view.notifyDataChanged()
        }
    }

    // The transition type is stored as JSON unless it is parcelable
    override fun onViewSave(state: BetterBundle) {
        val bundle = state.bundle
        val type: Any = transitionType
        // The value is widened to Any so that the Parcelable check compiles whatever
        // TransitionType's declared supertypes are.
        if (type is Parcelable) {
            bundle.putParcelable("transitionType", type)
        } else {
            bundle.putString("transitionType", moshi.adapter(TransitionType::class.java).toJson(transitionType))
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        val bundle = savedState.bundle
        // A missing key or a null string leaves restoredType null, which falls back to MODAL_PUSH;
        // only the string form is read.
        var restoredType: TransitionType? = null
        if (bundle.containsKey("transitionType")) {
            val json: String? = bundle.getString("transitionType", null)
            if (json != null) {
                try {
                    restoredType = moshi.adapter(TransitionType::class.java).fromJson(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A parse failure is logged and then rethrown, so restoring does not go on
                    // with a bad value.
                    throw e
                }
            }
        }
        transitionType = restoredType ?: TransitionType.MODAL_PUSH
    }

    //endregion

    //region Data

    private fun loadData() {
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                // The three requests run concurrently, and all are awaited before mapping. If
                // balance or taxes throw, mapping is skipped and the previous viewModels stay in
                // place.
                val deferredBalance = async { givingRepository.getBalance() }
                val deferredHistoryRows = async { loadGivingHistory(null, true) }
                val deferredHistoryTaxes = async { givingRepository.getGivingHistoryTaxes() }
                deferredBalance.await()
                deferredHistoryRows.await()
                deferredHistoryTaxes.await()
                viewModels = mapViewModels()
            } catch (e: Exception) {
                val error = DonkeyError(e)
                onErrorOccurred(error)
            }
            // This runs whether or not loading failed, so the view always leaves its loading
            // state.
            isLoading = false
            view.notifyDataChanged()
        }
    }

    /**
     * A null from with a forced refresh loads the first page, while a stored cursor loads the next
     * one. Errors are reported rather than thrown, so callers still map whatever rows exist.
     */
    private suspend fun loadGivingHistory(from: String?, isForceRefresh: Boolean) {
        try {
            givingRepository.getGivingHistoryIfPossible(from, isForceRefresh)
        } catch (e: Exception) {
            val error = DonkeyError(e)
            onErrorOccurred(error)
        }
    }

    private suspend fun mapViewModels(): List<GivingHistoryViewModel> {
        // The data source's flag is refreshed with the view models.
        hasDirectDebitTransactions = givingRepository.hasDirectDebitTransactions
        // With no rows there is no header or last item, but the flag above is still updated.
        if (givingRepository.historyRows.isEmpty()) return emptyList()
        // A missing balance is shown as 0.0.
        val balance = givingRepository.balance ?: 0.0
        val taxYear = givingRepository.taxOverviewYear
        val taxTotal = givingRepository.totalTaxAmount
        val hasDirectDebit = givingRepository.hasDirectDebitTransactions
        val showDirectDebitTaxWarning = givingRepository.mustShowDirectDebitTaxesWarning
        // For example, three history rows give five items: the header, three transactions and the
        // last item.
        return listOf(
            GivingHistoryBalanceAndTaxViewModel(
                balance,
                taxTotal,
                taxYear,
                hasDirectDebit,
                showDirectDebitTaxWarning
            )
        ) + givingRepository.historyRows.map {
            GivingHistoryTransactionViewModel(
                key = it.key,
                createdAt = it.createdAt,
                paymentMethod = it.paymentMethod,
                paymentMethodName = it.paymentMethodName,
                transactions = it.transactions,
                transactionCosts = it.transactionCosts,
                directDebitInformation = it.directDebitInformation
            )
        } + GivingHistoryLastItemViewModel(
            nextFrom = givingRepository.historyNextFrom
        )
    }

    //endregion

    //region Delegate user actions

    override fun onLoadMore() {
        launchWithSupervisorScope(Dispatchers.IO) {
            // Uses the cursor the repository kept from the previous page; isLoading is not touched
            // here.
            val nextFrom = givingRepository.historyNextFrom
            loadGivingHistory(nextFrom, false)
            viewModels = mapViewModels()
            view.notifyDataChanged()
        }
    }

    override fun onTaxOverviewButtonClicked() = view.navigateToGivingTaxOverviewPage()
    override fun onRefreshData() {
        // Sets loading and notifies before reloading so the view shows progress; loadData resets
        // the flag.
        isLoading = true
        view.notifyDataChanged()
        loadData()
    }

    override fun onBackButtonClicked() = view.navigateBack()

    //endregion
}
