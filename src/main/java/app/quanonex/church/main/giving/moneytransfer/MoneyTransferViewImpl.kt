/*
 * Shows the result of a money transfer as a loading indicator, a failure panel or a receipt, plus
 * a single next-step button. Input comes from the launching intent (URI query parameters and a
 * JSON "parameters" extra), state is read from dataSource, and user actions go to delegate.
 * onCreate inflates the binding and renders once without animation. After that, notifyDataChanged
 * re-renders on the UI thread with a transition. updateUI runs the same five section updaters in a
 * fixed order, and each one derives visibility and text from isLoading, paymentStatus,
 * isErrorOccurred and the current view model. Both lateinit properties must be set before
 * onCreate, because its updateUI call reads dataSource and any later click reads delegate.
 */
package app.quanonex.church.main.giving.moneytransfer

import android.os.Build
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import app.quanonex.church.R
import app.quanonex.church.authorizewithpin.AuthorizeWithPinViewImpl
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.drawable
import app.quanonex.church.common.extension.android.endTransitions
import app.quanonex.church.common.extension.android.getPluralString
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.datetime.toGivingDirectDebitDateStyleString
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.databinding.ViewMoneyTransferBinding
import app.quanonex.church.model.PaymentStatus

class MoneyTransferViewImpl : AuthorizeWithPinViewImpl(), MoneyTransferView {

    // Core

    private val isLoading
        get() = dataSource.isLoading

    /**
     * PAID and NONE count as success. Any other status, IN_PROGRESS included, shows the failure
     * panel instead of the receipt once loading ends.
     */
    private val isTransactionSucceeded
        get() = dataSource.paymentStatus() in listOf(PaymentStatus.PAID, PaymentStatus.NONE)

    // Variables

    override lateinit var dataSource: MoneyTransferView.DataSource
    override lateinit var delegate: MoneyTransferView.Delegate

    // Views

    private lateinit var binding: ViewMoneyTransferBinding

    override val snackBarAnchor get() = binding.moneyTransferNextStepButton

    // Implementation

    override val externalTransactionKey: String?
        get() = intent?.data?.getQueryParameter("externalTransactionKey")

    /**
     * Read from the intent's data URI on every access, like externalTransactionKey. It is null
     * when there is no intent, no data URI or no such query parameter.
     */
    override val fundraiserId: String?
        get() = intent?.data?.getQueryParameter("fundraiserId")

    /**
     * Read-once: the first access parses the "parameters" extra with moshi and then removes it, so
     * later accesses return null. Malformed JSON is printed and also yields null, and the extra is
     * removed in that case too.
     */
    override val parameters: MoneyTransferParameters?
        get() = run {
            val intent = intent ?: return null
            val serializedParameters = intent.extras?.getString("parameters")
            val parameters = if (serializedParameters == null) null else try {
                moshi.adapter(MoneyTransferParameters::class.java).fromJson(serializedParameters)
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
            // The parameters are consumed only once
            intent.removeExtra("parameters")
            return parameters
        }

    override fun onBackButtonClicked() = delegate.onBackButtonClicked()

    override fun onCreate() {
        super.onCreate()
        // Must be assigned before updateUI runs, since every updater dereferences binding.
        binding = ViewMoneyTransferBinding.inflate(layoutInflater).also { setContentView(it.root) }
        initialiseToolbar(R.drawable.action_close)

        // Devices on API 29 (Q) or newer use a different bottom card background drawable than
        // older ones.
        val backgroundResId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.drawable.background_card_shape_bottom else R.drawable.background_card_shape_bottom_legacy
        binding.moneyTransferScrollView.background = drawable(backgroundResId)

        binding.moneyTransferNextStepButton.setOnClickListener { delegate.onNextStepButtonClicked() }
        // The first render is not animated, so the initial state appears without a transition.
        updateUI(false)
    }

    /**
     * The home button is forwarded to the delegate, but super still receives the same item, so
     * base handling runs as well.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) delegate.onBackButtonClicked()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Running transitions are ended first so the new delayed transition starts from a settled
     * layout. All sections are then updated inside that one transition.
     */
    override fun updateUI(animated: Boolean) {
        if (animated) {
            endTransitions()
            beginDelayedTransition(ParallelAutoTransition())
        }
        updateToolbar()
        updateActivityIndicatorView()
        updateFailedView()
        updateReceiptView()
        updateNextStepButton()
    }

    private fun updateToolbar() {
        // While loading, the close icon is removed, so the toolbar offers no navigation until
        // loading ends. Otherwise a freshly loaded drawable is tinted each time.
        binding.toolbar.navigationIcon = if (isLoading) null else ContextCompat.getDrawable(this, R.drawable.action_close)?.also {
            it.setTint(color(R.color.colorPrimaryBase))
        }
    }

    private fun updateActivityIndicatorView() {
        binding.moneyTransferActivityContainer.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.moneyTransferActivityTextView.text = getString(R.string.moneyTransfer_activity_loading)
    }

    private fun updateFailedView() {
        val viewModel = dataSource.viewModel()
        val isInProgress = dataSource.paymentStatus() == PaymentStatus.IN_PROGRESS
        val isErrorOccurred = dataSource.isErrorOccurred

        // Shown only when not loading and the status is neither PAID nor NONE, so it is never
        // visible together with the receipt view.
        binding.moneyTransferFailedView.visibility = if (isLoading || isTransactionSucceeded) View.GONE else View.VISIBLE
        // Title precedence is IN_PROGRESS, then the error flag, then UpdateBalanceViewModel. An
        // error reported while IN_PROGRESS therefore still shows the processing title.
        binding.moneyTransferFailedView.title = getString(
            when {
                isInProgress -> R.string.moneyTransfer_paymentProcessing_title
                isErrorOccurred -> R.string.error_base_title
                viewModel is UpdateBalanceViewModel -> R.string.moneyTransfer_protect_header
                else -> R.string.main_transactions_failed_heading
            }
        )
        // The generic error description is used when in progress, or when an error occurred for
        // any model other than the direct-debit fundraiser. A direct-debit error or a plain
        // failure shows the processing description.
        binding.moneyTransferFailedView.description = getString(
            if (isInProgress || (isErrorOccurred && viewModel !is DonateToFundraiserWithDirectDebitViewModel)) {
                R.string.error_base_description
            } else {
                R.string.moneyTransfer_paymentProcessing_description
            }
        )
        // The error image is shown for an error or an in-progress status, and the cross image for
        // a plain failure.
        binding.moneyTransferFailedView.image = drawable(if (isErrorOccurred || isInProgress) R.drawable.image_error else R.drawable.image_cross)
    }

    private fun updateNextStepButton() {
        // INVISIBLE rather than GONE keeps the button's space while loading, so the layout does
        // not shift when it reappears.
        binding.moneyTransferNextStepButton.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        val stringResId = when (dataSource.nextStep()) {
            // CLOSE is labelled close after success and done otherwise. Because this when is
            // exhaustive over the enum, a new next step needs its own branch here.
            MoneyTransferView.MoneyTransferNextStep.CLOSE -> if (isTransactionSucceeded) R.string.close else R.string.common_button_done
            MoneyTransferView.MoneyTransferNextStep.TRY_AGAIN -> R.string.moneyTransfer_paymentProcessing_robot_tryAgain
            MoneyTransferView.MoneyTransferNextStep.PROTECT_BALANCE -> R.string.moneyTransfer_protect_robot_startProtecting
        }
        binding.moneyTransferNextStepButton.text = getString(stringResId)
    }

    private fun updateReceiptView() {
        // Visible only after loading with a PAID or NONE status, the exact complement of the
        // failed view outside loading.
        binding.moneyTransferReceiptView.visibility = if (isLoading || isTransactionSucceeded.not()) View.GONE else View.VISIBLE

        // With no view model, visibility is still updated but the receipt keeps its previous
        // content.
        val viewModel = dataSource.viewModel() ?: return

        // Because this when and the contents when have no else branch, they must cover every
        // subtype of the view model type. A new subtype will not compile until both handle it.
        val description = when (viewModel) {
            is UpdateBalanceViewModel -> getString(R.string.moneyTransfer_updateBalance_success_text)
            is UpdateBalanceAndDonateToCharitiesViewModel -> getPluralString(R.plurals.moneyTransfer_protectAndContribute_success_text, viewModel.donations.size)
            is DonateToCharitiesViewModel -> getString(
                if (viewModel.donations.size > 1) R.string.moneyTransfer_contribute_success_text_pluralInstances
                else R.string.moneyTransfer_contribute_success_text_singleInstance
            )
            is DonateToFundraiserWithExternalPaymentMethodViewModel -> getString(R.string.moneyTransfer_contributeToFundraiser_success_text, viewModel.name)
            is DonateToFundraiserWithDirectDebitViewModel -> getString(R.string.moneyTransfer_contributeToFundraiser_subscribedText, viewModel.name)
        }

        val contents: List<ReceiptViewModel> = when (viewModel) {
            is UpdateBalanceAndDonateToCharitiesViewModel -> {
                val donations = viewModel.donations.map { ReceiptItem(it.getName(resources), it.amount.formatAsCurrency()) }
                val protection = ReceiptItem(getString(R.string.moneyTransfer_protectMyBalance_title), viewModel.newBalanceAmount.formatAsCurrency())
                // The protection row always comes before the donation rows.
                listOf(protection) + donations
            }
            is UpdateBalanceViewModel -> {
                val amountItem = ReceiptItem(getString(R.string.moneyTransfer_monthlyBill_title), viewModel.amount.formatAsCurrency())
                val newBalanceItem = ReceiptItem(getString(R.string.popularCharityDetails_newBalance_title), viewModel.newBalanceAmount.formatAsCurrency())
                listOf(amountItem, newBalanceItem)
            }
            is DonateToCharitiesViewModel -> {
                viewModel.donations.map { ReceiptItem(it.getName(resources), it.amount.formatAsCurrency()) }
            }
            is DonateToFundraiserWithExternalPaymentMethodViewModel -> {
                listOf(ReceiptItem(getString(R.string.common_singleAmount), viewModel.amount.formatAsCurrency()))
            }
            is DonateToFundraiserWithDirectDebitViewModel -> {
                // A date that toLocalDate cannot turn into a LocalDate gives an empty
                // first-payment value.
                val firstPaymentString = viewModel.nextDirectDebitDate.toLocalDate()?.let { toGivingDirectDebitDateStyleString(it) } ?: ""
                // The total is the monthly amount times the number of terms, so 10.00 over 12
                // terms gives 120.00. It is null for an open-ended debit.
                val amount = viewModel.numberOfDirectDebitTerms?.let { viewModel.amount * it }
                // An open-ended debit shows three rows, with "from now on" as its terms. A fixed
                // term shows four rows, starting with the total.
                if (viewModel.numberOfDirectDebitTerms == null) {
                    listOf(
                        ReceiptItem(getString(R.string.monthlyAmount), viewModel.amount.formatAsCurrency()),
                        ReceiptItem(getString(R.string.givingDirectDebitConfirmation_tableCell_numberOfTerms_title), getString(R.string.givingDirectDebitTerms_fromNowOn_abbreviated)),
                        ReceiptItem(getString(R.string.givingDirectDebitConfirmation_tableCell_firstPayment_title), firstPaymentString)
                    )
                } else {
                    listOf(
                        ReceiptItem(getString(R.string.givingDirectDebitConfirmation_tableCell_totalAmount_title), amount?.formatAsCurrency() ?: ""),
                        ReceiptItem(getString(R.string.monthlyAmount), viewModel.amount.formatAsCurrency()),
                        ReceiptItem(getString(R.string.givingDirectDebitConfirmation_tableCell_numberOfTerms_title), viewModel.numberOfDirectDebitTerms.toString()),
                        ReceiptItem(getString(R.string.givingDirectDebitConfirmation_tableCell_firstPayment_title), firstPaymentString)
                    )
                }
            }
        }

        // Only these two receipt types get a foot note; every other type gets none.
        val footNote = when (viewModel) {
            is UpdateBalanceAndDonateToCharitiesViewModel -> ReceiptFootNote(key = getString(R.string.moneyTransfer_protectOneTimeContribution_footNote1), value = viewModel.totalAmount.formatAsCurrency())
            is DonateToFundraiserWithDirectDebitViewModel -> ReceiptFootNote(key = getString(R.string.givingDirectDebitConfirmation_isCancellableFootNote))
            else -> null
        }

        // The foot note, when present, is appended after all item rows. listOfNotNull drops it
        // when null.
        binding.moneyTransferReceiptView.updateWith(
            description = description,
            viewModels = contents + listOfNotNull(footNote)
        )
    }

    /**
     * Safe to call from a background thread: rendering hops to the UI thread and always animates.
     */
    override fun notifyDataChanged() {
        onUiThread { updateUI(true) }
    }

    companion object {
        /**
         * Exposed as a static Java method. It triggers the same delegate call as the listener set
         * in onCreate and ignores view.
         */
        @JvmStatic
        fun onNextStepButtonClick(target: MoneyTransferViewImpl, view: View) {
            target.delegate.onNextStepButtonClicked()
        }
    }
}
