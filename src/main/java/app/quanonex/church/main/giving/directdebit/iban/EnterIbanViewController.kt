/*
 * Runs the screen where a user enters an IBAN to give a set amount to a fundraiser by direct
 * debit. The fundraiser and amount must be set, directly or through onViewRestore, before
 * onViewCreate, which otherwise navigates back without loading anything. The view reads its state
 * through the DataSource methods and reports input through the Delegate methods. Each IBAN edit is
 * stored and the view is asked to redraw. Continue builds a FundraiserDirectDebitTransaction and
 * pushes the money transfer page with authorization required.
 */
package app.quanonex.church.main.giving.directdebit.iban

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.isValidIban
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.ErrorMessageType
import app.quanonex.church.main.giving.moneytransfer.FundraiserDirectDebitTransaction
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferParameters
import app.quanonex.church.model.Bank
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.code
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository
import kotlinx.coroutines.Dispatchers

class EnterIbanViewController(

    private val view: EnterIbanView,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository

) : DonkeyController(view, sessionRepository), EnterIbanView.DataSource, EnterIbanView.Delegate {

    // Parameters
    var fundraiser: Fundraiser? = null
    /**
     * Both parameters are required, and any path that uses them returns early when either is null.
     */
    var amount: Double? = null

    /**
     * Stays empty until a bank load succeeds. A failed load leaves it empty and the view keeps
     * drawing with no banks.
     */
    private var banks: List<Bank> = listOf()
    /**
     * Starts empty, so canContinue is false until a valid IBAN is typed.
     */
    private var iban = ""

    /**
     * Wiring both roles here means the view's getters and listeners can reach this controller as
     * soon as it exists.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    // Bank

    private fun loadBanks() {
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                val banks = givingRepository.loadBanks()
                // The three listed codes are moved to the front, and filter keeps the repository's
                // order rather than the list's order. Example: [X, RABO, Y, INGB] gives priority
                // [RABO, INGB], default [X, Y], result [RABO, INGB, X, Y].
                val priorityBanks = banks.filter { listOf("ABNA", "INGB", "RABO").contains(it.code) }
                val defaultBanks = banks - priorityBanks.toSet()
                this@EnterIbanViewController.banks = priorityBanks + defaultBanks
                // Called from the IO dispatcher, and the view hops to the UI thread itself.
                view.notifyDataChanged()
            } catch (e: Exception) {
                // Fail silently
            }
        }
    }

    // Lifecycle

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        val bundle = savedState.bundle

        // The fundraiser is kept as Moshi JSON. A present key is parsed, a parse error is printed
        // and rethrown, and an absent key yields null.
        fundraiser = if (bundle.containsKey("fundraiser")) {
            bundle.getString("fundraiser", null)?.let {
                try {
                    moshi.adapter(Fundraiser::class.java).fromJson(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        } else {
            null
        }

        amount = if (bundle.containsKey("amount")) {
            bundle.get("amount") as Double
        } else {
            null
        }
    }

    override fun onViewCreate() {
        super.onViewCreate()
        val fundraiser = fundraiser

        // Leaving here skips loadBanks, so the screen never asks the repository for banks.
        if (fundraiser == null || amount == null) {
            view.navigateBack()
            return
        }

        loadBanks()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        val fundraiser = fundraiser
        val amount = amount
        val bundle = state.bundle

        // Removing the key makes a later restore read null instead of an old value.
        if (fundraiser == null) {
            bundle.remove("fundraiser")
        } else {
            bundle.putString("fundraiser", moshi.adapter(Fundraiser::class.java).toJson(fundraiser))
        }

        if (amount == null) {
            bundle.remove("amount")
        } else {
            bundle.putDouble("amount", amount)
        }
    }

    // Navigation

    private fun navigateToMoneyTransferPage() {
        val fundraiser = fundraiser ?: return
        val amount = amount ?: return
        // The IBAN is sent as currently typed.
        val directDebitTransaction = FundraiserDirectDebitTransaction(fundraiser._id, iban, amount)

        view.navigateToMoneyTransferPage(MoneyTransferParameters(
            mustAuthorize = true,
            fundraiserDirectDebitTransaction = directDebitTransaction
        ), transitionType = TransitionType.PUSH)
    }

    // DataSource

    override fun banks(): List<Bank> {
        return banks
    }

    /**
     * Decides whether the continue button is enabled on each redraw.
     */
    override fun canContinue(): Boolean {
        return iban.isValidIban()
    }

    override fun fundraiser(): Fundraiser? {
        return fundraiser
    }

    override fun iban(): String {
        return iban
    }

    // Delegate

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onContinueButtonClicked() {
        navigateToMoneyTransferPage()
    }

    /**
     * Storing the value first means the redraw re-evaluates canContinue against the new input.
     */
    override fun onIbanChanged(value: String) {
        iban = value
        view.notifyDataChanged()

        // The error only appears when the input is exactly 18 characters long and invalid. Shorter
        // or longer invalid input just keeps continue disabled.
        if (value.length == 18 && !iban.isValidIban()) {
            view.notifyErrorOccurred(ErrorMessageType.INVALID_IBAN)
        }
    }
}
