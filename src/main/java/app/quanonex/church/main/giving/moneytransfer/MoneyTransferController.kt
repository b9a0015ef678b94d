/*
 * Drives the screen that carries out a giving transfer and shows its result. On resume it either
 * fetches transactions (by external key or by the IDs of a registered direct debit) or posts a new
 * donation, all on the IO dispatcher. Each path sets the shared loading, errorOccurred,
 * paymentStatus and viewModel fields and calls notifyDataChanged, and the view reads those fields
 * back through the DataSource overrides. The next-step button then closes, retries or moves to PIN
 * setup depending on that state. The same fields go into the saved bundle so that a recreated
 * screen does not post a payment again.
 */
package app.quanonex.church.main.giving.moneytransfer

import app.quanonex.church.authorizewithpin.AuthorizeWithPinController
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.deeplink.DeepLinkRepository
import app.quanonex.church.deeplink.Give
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainView
import app.quanonex.church.model.CharityDonation
import app.quanonex.church.model.Page
import app.quanonex.church.model.PaymentStatus
import app.quanonex.church.model.PinDescriptionType
import app.quanonex.church.model.TransactionType
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.TransactionRepository
import kotlinx.coroutines.Dispatchers

class MoneyTransferController(
    private val view: MoneyTransferView,
    private val transactionRepository: TransactionRepository,
    private val givingRepository: GivingRepository,
    private val deepLinkRepository: DeepLinkRepository,
    sessionRepository: SessionRepository
) : AuthorizeWithPinController(view, givingRepository, sessionRepository), MoneyTransferView.DataSource, MoneyTransferView.Delegate {
    private var errorOccurred = false
    /**
     * Starts true, so the screen shows loading until the first action finishes. It is neither
     * saved nor restored, so a restored screen also starts loading until onViewResume settles it.
     */
    private var loading = true

    /**
     * Initial values come from the view; onViewRestore replaces both with the saved ones.
     */
    private var parameters: MoneyTransferParameters? = view.parameters
    private var externalTransactionKey: String? = view.externalTransactionKey

    /**
     * Stays null until a transfer succeeds or a fetch answers, and is reset to null when a fetch
     * fails, so onViewResume runs the main action again.
     */
    private var paymentStatus: PaymentStatus? = null
    /** Set once the direct debit is registered: from then on only its transactions are fetched again. */
    private var directDebitTransactionIds: List<String>? = null
    private var viewModel: MoneyTransferViewModel? = null

    /**
     * Without parameters no PIN authorization is required.
     */
    override val mustAuthorize: Boolean get() = parameters?.mustAuthorize ?: false

    override val page: Page
        get() {
            // A transfer opened with an external transaction key reports Page.MAIN; every other
            // transfer reports Page.MONEY_TRANSFER.
            return if (externalTransactionKey != null) {
                Page.MAIN
            } else {
                Page.MONEY_TRANSFER
            }
        }

    override val pinDescriptionType: PinDescriptionType
        get() {
            // Before any view model exists, the description falls back to PROTECT_BALANCE.
            return when (viewModel) {
                is DonateToFundraiserWithDirectDebitViewModel -> PinDescriptionType.RECURRING
                else -> PinDescriptionType.PROTECT_BALANCE
            }
        }

    override val isErrorOccurred: Boolean
        get() {
            return errorOccurred
        }

    override val isLoading: Boolean
        get() {
            return loading
        }

    /**
     * Registers this controller as both data source and delegate before any lifecycle callback can
     * ask the view for data.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    /**
     * Shows loading, spends the balance on the given gifts, and on success marks the transfer PAID
     * with a view model. On failure only errorOccurred is set, so paymentStatus stays as it was
     * and getNextStep returns TRY_AGAIN.
     */
    private fun donateToCharities(charityDonations: List<CharityDonation>) = launchWithSupervisorScope(Dispatchers.IO) {
        loading = true

        view.notifyDataChanged()

        try {
            transactionRepository.donateToCharitiesFromBalance(charityDonations = charityDonations)

            // After spending from the balance, the balance is fetched again so other screens show
            // the reduced amount.
            // The gifts are made by then, so a failed fetch does not fail the transfer.
            runCatching { givingRepository.getBalance() }

            // The summary is built from the requested donations, not from a server response.
            viewModel = DonateToCharitiesViewModel(
                donations = charityDonations.map { charityDonation ->
                    DonateToCharityTransaction(
                        name = charityDonation.charity.name,
                        amount = charityDonation.amount
                    )
                }
            )

            // PAID makes onViewResume skip this donation on later resumes. With a charity view
            // model, getNextStep then returns CLOSE.
            paymentStatus = PaymentStatus.PAID
            errorOccurred = false
        } catch (exception: Exception) {
            errorOccurred = true
        }

        loading = false

        view.notifyDataChanged()
    }

    /**
     * Registers the direct debit and then hands its transaction IDs to getTransactions, which
     * builds the view model and clears loading itself. This catch only covers the registration
     * call, so it must clear loading here.
     */
    private fun donateToFundraiserWithDirectDebit(transaction: FundraiserDirectDebitTransaction) = launchWithSupervisorScope(Dispatchers.IO) {
        loading = true

        view.notifyDataChanged()

        try {
            val response = transactionRepository.donateToFundraiserWithDirectDebit(
                fundraiserId = transaction.fundraiserId,
                amount = transaction.amount,
                iban = transaction.iban
            )
            // Stored before the fetch, so a fetch that fails (caught inside getTransactions) still
            // leaves a retry that only fetches.
            directDebitTransactionIds = response.transactionIds

            getTransactions(transactionIds = response.transactionIds)
        } catch (exception: Exception) {
            errorOccurred = true

            loading = false

            view.notifyDataChanged()
        }
    }

    /**
     * Chooses one action in a fixed order: external key, then registered debit IDs, then a new
     * direct debit, then charity gifts. For example, with both an external key and charity
     * parameters, only the fetch runs. If nothing matches, no call is made and loading is left
     * unchanged.
     */
    private fun executeMainAction() {
        val donateToCharities = parameters?.charityDonations

        val donateToFundraiserWithDirectDebit = parameters?.fundraiserDirectDebitTransaction

        if (externalTransactionKey != null) {
            launchWithSupervisorScope(Dispatchers.IO) {
                getTransactions(externalTransactionKey = externalTransactionKey)
            }
        } else if (directDebitTransactionIds != null) {
            // A registered direct debit is not posted again: retry and resume only fetch it.
            launchWithSupervisorScope(Dispatchers.IO) {
                getTransactions(transactionIds = directDebitTransactionIds)
            }
        } else if (donateToFundraiserWithDirectDebit != null) {
            donateToFundraiserWithDirectDebit(donateToFundraiserWithDirectDebit)
        } else if (donateToCharities != null) {
            donateToCharities(donateToCharities)
        }
    }

    /**
     * Fetches transactions and picks a view model in this order: balance update (with or without
     * gifts), charity gifts, fundraiser direct debit, fundraiser paid by another method. If the
     * server returns a new balance but no deposit transaction, viewModel keeps its previous value.
     */
    private suspend fun getTransactions(
        externalTransactionKey: String? = null,
        transactionIds: List<String>? = null
    ) {
        loading = true

        view.notifyDataChanged()

        try {
            val response = transactionRepository.getTransactions(
                externalTransactionKey = externalTransactionKey,
                transactionIds = transactionIds.orEmpty()
            )

            val transactions = response.transactions

            val newBalanceAmount = response.newBalanceAmount

            // Set before the view model is chosen; if a later step throws, the catch resets it to
            // null.
            paymentStatus = response.paymentStatus

            val balanceDepositTransaction = transactions.find { transaction ->
                transaction.type == TransactionType.BALANCE_DEPOSIT
            }

            val donateToCharitiesTransactions = transactions.filter { transaction ->
                transaction.type == TransactionType.CONTRIBUTION && transaction.charityName != null
            }

            // The direct debit and external-method matches differ only by whether
            // nextDirectDebitDate is present. Both require fundraiserName, which the !! calls
            // below depend on.
            val donateToFundraiserWithDirectDebitTransaction = transactions.find { transaction ->
                transaction.type == TransactionType.CONTRIBUTION &&
                        transaction.fundraiserName != null &&
                        transaction.nextDirectDebitDate != null
            }

            val donateToFundraiserWithExternalPaymentMethodTransaction = transactions.find { transaction ->
                transaction.type == TransactionType.CONTRIBUTION &&
                        transaction.fundraiserName != null &&
                        transaction.nextDirectDebitDate == null
            }

            // Unlike the filter above, this maps every transaction that has a charity name,
            // whatever its type.
            val donateToCharitiesViewModels = transactions.mapNotNull { transaction ->
                val charityName = transaction.charityName

                if (charityName != null) {
                    DonateToCharityTransaction(
                        name = charityName,
                        amount = transaction.amount
                    )
                } else {
                    null
                }
            }

            // A returned balance takes priority: when it is present, the charity-only and
            // fundraiser branches are not considered.
            if (newBalanceAmount != null) {
                givingRepository.setBalance(balance = newBalanceAmount)

                // Example: new balance 50, a deposit of 20 and two charity gifts give a combined
                // view model with total 20 and new balance 50.
                if (balanceDepositTransaction != null && donateToCharitiesViewModels.isNotEmpty()) {
                    val balanceDepositAmount = balanceDepositTransaction.amount

                    // The displayed new balance is the server's newBalanceAmount, the one setBalance
                    // above stores, with the earlier balance in it.
                    viewModel = UpdateBalanceAndDonateToCharitiesViewModel(
                        newBalanceAmount = newBalanceAmount,
                        donations = donateToCharitiesViewModels,
                        totalAmount = balanceDepositAmount
                    )
                } else if (balanceDepositTransaction != null) {
                    viewModel = UpdateBalanceViewModel(
                        amount = balanceDepositTransaction.amount,
                        newBalanceAmount = newBalanceAmount
                    )
                }
            } else if (donateToCharitiesTransactions.isNotEmpty()) {
                viewModel = DonateToCharitiesViewModel(donations = donateToCharitiesViewModels)
            } else if (donateToFundraiserWithDirectDebitTransaction != null) {
                viewModel = DonateToFundraiserWithDirectDebitViewModel(
                    name = donateToFundraiserWithDirectDebitTransaction.fundraiserName!!,
                    amount = donateToFundraiserWithDirectDebitTransaction.amount,
                    numberOfDirectDebitTerms = donateToFundraiserWithDirectDebitTransaction.numberOfDirectDebitTerms,
                    nextDirectDebitDate = donateToFundraiserWithDirectDebitTransaction.nextDirectDebitDate!!
                )
            } else if (donateToFundraiserWithExternalPaymentMethodTransaction != null) {
                viewModel = DonateToFundraiserWithExternalPaymentMethodViewModel(
                    name = donateToFundraiserWithExternalPaymentMethodTransaction.fundraiserName!!,
                    amount = donateToFundraiserWithExternalPaymentMethodTransaction.amount
                )
            }

            errorOccurred = false
        } catch (exception: Exception) {
            // Clearing the status makes getNextStep and onViewResume treat the transfer as
            // unfinished.
            paymentStatus = null

            errorOccurred = true
        }

        loading = false

        view.notifyDataChanged()
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        // A missing flag counts as no error.
        errorOccurred = savedState.get<Boolean>("isErrorOccurred") ?: false

        parameters = savedState.get<MoneyTransferParameters>("parameters")

        externalTransactionKey = savedState.get<String>("externalTransactionKey")

        paymentStatus = savedState.get<PaymentStatus>("paymentStatus")

        directDebitTransactionIds = savedState.get<List<String>>("directDebitTransactionIds")

        viewModel = savedState.get<MoneyTransferViewModel>("viewModel")
    }

    /**
     * Checks in this order. A paid balance top-up (with or without gifts) while no PIN is set
     * gives PROTECT_BALANCE. Otherwise an error gives TRY_AGAIN, and everything else gives CLOSE.
     */
    private fun getNextStep(): MoneyTransferView.MoneyTransferNextStep {
        return when {
            (viewModel is UpdateBalanceViewModel || viewModel is UpdateBalanceAndDonateToCharitiesViewModel) && paymentStatus == PaymentStatus.PAID && !givingRepository.hasPin -> MoneyTransferView.MoneyTransferNextStep.PROTECT_BALANCE
            errorOccurred -> MoneyTransferView.MoneyTransferNextStep.TRY_AGAIN
            else -> MoneyTransferView.MoneyTransferNextStep.CLOSE
        }
    }

    override fun nextStep(): MoneyTransferView.MoneyTransferNextStep {
        return getNextStep()
    }

    override fun paymentStatus(): PaymentStatus? {
        return paymentStatus
    }

    override fun viewModel(): MoneyTransferViewModel? {
        return viewModel
    }

    override fun onBackButtonClicked() {
        navigateToMainPage()
    }

    override fun onNextStepButtonClicked() {
        performNextStep()
    }

    override fun onViewCreate() {
        super.onViewCreate()

        // Each creation stores a Give deep link built from the view's fundraiserId.
        deepLinkRepository.deepLink = Give(view.fundraiserId)
    }

    override fun onViewResume() {
        super.onViewResume()

        // A local copy keeps the checked value stable while both comparisons run.
        val paymentStatus = this.paymentStatus

        // An already paid transfer is never executed again on resume. The screen only stops
        // loading, so returning to the activity cannot repeat a donation.
        // NONE: a registered direct debit, which has no payment yet and must not be posted again.
        if (paymentStatus == PaymentStatus.PAID || paymentStatus == PaymentStatus.NONE) {
            loading = false

            view.notifyDataChanged()
        } else if (!mustAuthorize || hasAccess) {
            executeMainAction()
        }
    }

    /**
     * Returns to the giving tab with a modal pop and clears the task, so the transfer screen
     * cannot be reached again with back.
     */
    private fun navigateToMainPage() {
        view.navigateToMainPage(
            parameters = MainParameters(
                activeTab = MainView.Tab.GIVING
            ),
            transitionType = TransitionType.MODAL_POP,
            intentFlagType = IntentFlagType.CLEAR_TASK_AND_NEW_TASK
        )
    }

    private fun performNextStep() {
        // Clicks during loading are ignored, so a retry cannot start while a request is still
        // running.
        if (loading) {
            return
        }

        when (getNextStep()) {
            MoneyTransferView.MoneyTransferNextStep.CLOSE -> navigateToMainPage()
            MoneyTransferView.MoneyTransferNextStep.PROTECT_BALANCE -> {
                // Moves to PIN setup without resetting the app, finishing this activity and all
                // previous ones.
                navigateToPinPage(
                    resetApp = false,
                    finishCurrentActivity = true,
                    finishAllPreviousActivities = true
                )
            }
            // A retry goes through executeMainAction's order, so a registered direct debit is
            // fetched again, not posted again.
            MoneyTransferView.MoneyTransferNextStep.TRY_AGAIN -> executeMainAction()
        }
    }

    /**
     * Saves the same keys that onViewRestore reads. Loading is not saved.
     */
    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        state.set("isErrorOccurred", errorOccurred)

        state.set("parameters", parameters)

        state.set("externalTransactionKey", externalTransactionKey)

        state.set("paymentStatus", paymentStatus)

        state.set("directDebitTransactionIds", directDebitTransactionIds)

        state.set("viewModel", viewModel)
    }
}
