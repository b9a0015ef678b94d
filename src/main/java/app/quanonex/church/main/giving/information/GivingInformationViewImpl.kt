/*
 * Shows an explanation of one way of giving as a list of title and description rows. onCreate sets
 * the toolbar and computes the rows once from the data source. It then hands this activity to the
 * recycler view as both its data source and delegate, so the recycler view asks here for the row
 * count, view type and binding. Back presses go to the controller's delegate, which decides
 * whether to call navigateBack. The rows are computed only in onCreate, so a later change of type
 * or fundraiser is not shown.
 */
package app.quanonex.church.main.giving.information

import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewGivingInformationBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.giving.GivingInfoItem
import app.quanonex.church.main.giving.GivingInformationRowViewHolder
import app.quanonex.church.model.givingName

/**
 * Page that explains how a way of giving works: topping up the balance, or donating to a
 * fundraiser by an external payment method or by direct debit.
 */
class GivingInformationViewImpl : DonkeyBaseActivity(), GivingInformationView, BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    // DataSource & Delegate
    override lateinit var dataSource: GivingInformationView.DataSource
    /**
     * Like dataSource, this must be set before onCreate runs, because onCreate reads dataSource at
     * once and an unset lateinit throws.
     */
    override lateinit var delegate: GivingInformationView.Delegate

    // Binding
    private lateinit var binding: ViewGivingInformationBinding

    /**
     * Empty until onCreate fills it, so a row request made before then reports zero rows.
     */
    private var givingInfoItems: List<GivingInfoItem> = emptyList()

    /**
     * Reading this removes the extra from the intent, so only the first read returns the parameters.
     */
    override val parameters: GivingInformationParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    // Parses the JSON extra with the shared Moshi instance. A malformed string
                    // throws, is printed and yields null. A missing extra yields null without any
                    // parsing.
                    moshi.adapter(GivingInformationParameters::class.java).fromJson(parametersString)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewGivingInformationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar title is the giving name for the app type, which needs dataSource to be set
        // already.
        initialiseToolbar(R.drawable.icn_back, dataSource.appType().givingName(this).toString())

        // Filled before the recycler view gets its data source, so the list is complete by the
        // time the recycler view can ask for rows.
        givingInfoItems = givingInfoItems()
        binding.givingInformationRecyclerView.dataSource = this
        binding.givingInformationRecyclerView.delegate = this
    }

    /**
     * The explanation of the type; without a type the controller closes the page.
     */
    private fun givingInfoItems(): List<GivingInfoItem> {
        // A missing fundraiser or name becomes an empty string, so the fundraiser titles are still
        // formatted, only without a name.
        val fundraiserName = dataSource.fundraiser()?.name.orEmpty()
        // Each type yields two rows. The balance and external payment cases end with the same
        // transaction costs row, while direct debit ends with a row on cancelling instead.
        return when (dataSource.givingInformationType()) {
            GivingInformationView.GivingInformationType.UPDATE_BALANCE -> listOf(
                GivingInfoItem(getString(R.string.giving_information_update_balance_title), getString(R.string.giving_information_update_balance_description)),
                GivingInfoItem(getString(R.string.giving_information_transaction_costs_title), getString(R.string.giving_information_transaction_costs_description))
            )
            GivingInformationView.GivingInformationType.DONATE_TO_FUNDRAISER_WITH_WITH_EXTERNAL_PAYMENT_METHOD -> listOf(
                GivingInfoItem(getString(R.string.giving_information_fundraiser_external_payment_method_title, fundraiserName), getString(R.string.giving_information_fundraiser_external_payment_method_description)),
                GivingInfoItem(getString(R.string.giving_information_transaction_costs_title), getString(R.string.giving_information_transaction_costs_description))
            )
            GivingInformationView.GivingInformationType.DONATE_TO_FUNDRAISER_WITH_DIRECT_DEBIT -> listOf(
                GivingInfoItem(getString(R.string.giving_information_fundraiser_direct_debit_title, fundraiserName), getString(R.string.giving_information_fundraiser_direct_debit_description)),
                GivingInfoItem(getString(R.string.giving_information_direct_debit_cancel_title), getString(R.string.giving_information_direct_debit_cancel_description))
            )
            null -> emptyList()
        }
    }

    // Navigation

    override fun navigateBack() {
        finish(PopActivityTransition)
    }

    /**
     * Forwards the back press to the controller rather than finishing here; the controller decides
     * and calls navigateBack.
     */
    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // BetterRecyclerView

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = givingInfoItems.size

    /**
     * Every row uses the same layout, so its layout id serves as the only view type.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = R.layout.cell_information_row

    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder =
        GivingInformationRowViewHolder(itemView)

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // A position past the end of the list leaves the holder as it was instead of throwing.
        val item = givingInfoItems.getOrNull(position) ?: return
        (viewHolder as? GivingInformationRowViewHolder)?.updateWith(item)
    }
}
