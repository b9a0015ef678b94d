/*
 * Shows a year's tax overview as a list of information rows in a BetterRecyclerView. On creation
 * it reads the total amount, year and direct debit flag from dataSource, builds the rows into
 * givingInfoItems and pushes them to the list in a single diff. The activity serves as both the
 * list's data source and its delegate, so it answers the row count, the view type and the row
 * binding from givingInfoItems. Back presses from the toolbar home item or the back button go to
 * delegate, which responds by calling navigateBack. dataSource and delegate must be set before
 * onCreate runs, because onCreate reads them at once.
 */
package app.quanonex.church.main.giving.history.taxoverview

import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.MenuItem
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.drawable
import app.quanonex.church.common.extension.android.setSpan
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.common.extension.datetime.getNow
import app.quanonex.church.common.ui.recyclerview.BetterDiffCallback
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.databinding.ActivityGivingTaxOverviewBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.giving.GivingInfoItem
import app.quanonex.church.main.giving.GivingInformationRowViewHolder
import org.joda.time.format.DateTimeFormat

class GivingTaxOverviewActivity : DonkeyBaseActivity(),
    GivingTaxOverview,
    BetterRecyclerView.DataSource,
    BetterRecyclerView.Delegate {

    /**
     * Assigned in onCreate; any access before that throws.
     */
    private lateinit var binding: ActivityGivingTaxOverviewBinding

    /**
     * Set by the controller in its init block and read during onCreate.
     */
    override lateinit var dataSource: GivingTaxOverview.DataSource

    override lateinit var delegate: GivingTaxOverview.Delegate

    /**
     * Rows in display order; a row's index here is its adapter position, and it is filled only in
     * onCreate.
     */
    private val givingInfoItems = ArrayList<GivingInfoItem>()

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int {
        return givingInfoItems.size
    }

    override fun onBackButtonClicked() {
        this.delegate.onBackButtonClicked()
    }

    override fun onCreate() {
        super.onCreate()

        binding = ActivityGivingTaxOverviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The back icon's tap arrives as the home menu item in onOptionsItemSelected.
        initialiseToolbar(R.drawable.icn_back, getString(R.string.giving_tax_overview_title))

        // Inside apply, the bare names resolve to the RecyclerView's own properties, so the
        // qualified this is needed to pass the activity rather than the view.
        binding.givingTaxOverviewRecyclerView.apply {
            dataSource = this@GivingTaxOverviewActivity
            delegate = this@GivingTaxOverviewActivity
        }

        val totalTaxAmount = dataSource.totalTaxAmount().formatAsCurrency()
        val taxOverviewYear = dataSource.taxOverviewYear()
        // The two date arguments are the first and last day of taxOverviewYear, each printed as
        // the day number and full month name; getNow only supplies a time, which toLocalDate
        // drops.
        val starter = getString(
            R.string.giving_tax_overview_statement_start,
            totalTaxAmount,
            getNow().withDate(taxOverviewYear, 1, 1).toLocalDate()
                .toString(DateTimeFormat.forPattern("d MMMM")),
            getNow()
                .withDate(taxOverviewYear, 12, 31).toLocalDate()
                .toString(DateTimeFormat.forPattern("d MMMM")),
            taxOverviewYear
        )
        val hasDirectDebitTransactions = dataSource.hasDirectDebitTransactions()

        // These three rows are always shown: the statement, which has a title only, then the
        // availability and restrictions notes.
        arrayListOf(
            GivingInfoItem(title = starter),
            GivingInfoItem(
                title = getString(R.string.giving_tax_overview_available_title),
                description = getString(R.string.giving_tax_overview_available_description)
            ),
            GivingInfoItem(
                title = getString(R.string.giving_tax_overview_restrictions_title),
                description = getString(R.string.giving_tax_overview_restrictions_description)
            )
        )
            .run { givingInfoItems.addAll(this) }

        // only show this block if the user actually has direct debit transactions
        if (hasDirectDebitTransactions) {
            // This optional fourth row builds its title per TextView, so the icon can match that
            // view's text size.
            givingInfoItems.add(
                GivingInfoItem(
                    attributedTitle = { textView ->
                        SpannableString( getString(R.string.giving_tax_overview_excluded_cash_donations_description) )
                            .apply {
                                // textSize is a float in pixels and is truncated here, for example
                                // 42.9 becomes 42.
                                val textSizePx = textView.textSize.toInt()

                                // replace the "%s" placeholder with an icon sized to the text
                                drawable(R.drawable.icn_redo)?.apply {
                                    setTint(color(R.color.primary))
                                    // An ImageSpan draws nothing without bounds, so a square the
                                    // size of the text is set; if drawable returns null, the span
                                    // is skipped and the placeholder stays as plain text.
                                    setBounds(0, 0, textSizePx, textSizePx)

                                    setSpan("%s", ImageSpan(this, ImageSpan.ALIGN_CENTER))
                                }
                            }
                    },
                    description = getString(R.string.giving_tax_overview_excluded_cash_donations_title)
                )
            )
        }

        // The first fill is not animated.
        updateUI(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Routed to the delegate just like onBackButtonClicked, so both back paths end in
        // navigateBack.
        return if (item.itemId == android.R.id.home) {
            this.delegate.onBackButtonClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun navigateBack() {
        // Closes the screen with a pop transition.
        this.finish(TransitionType.POP)
    }

    override fun prepareViewHolderForDisplay(
        recyclerView: BetterRecyclerView,
        viewHolder: BetterViewHolder,
        position: Int
    ) {
        // Positions outside the list are ignored.
        val item = givingInfoItems.getOrNull(position) ?: return

        (viewHolder as GivingInformationRowViewHolder).updateWith(item)
    }

    /**
     * animated only wraps the update in a transition; the data pushed is the same either way.
     */
    override fun updateUI(animated: Boolean) {
        if (animated) {
            beginDelayedTransition(ParallelAutoTransition())
        }

        // The old list is always empty, so every row is reported as inserted, whatever was shown
        // before.
        binding.givingTaxOverviewRecyclerView.notifyDataSetChanged(
            callback = DiffCallback(
                oldList = emptyList(),
                newList = givingInfoItems
            )
        )
    }

    override fun viewHolderForItemView(
        recyclerView: BetterRecyclerView,
        itemView: View,
        viewType: Int
    ): GivingInformationRowViewHolder {
        return GivingInformationRowViewHolder(itemView)
    }

    /**
     * There is a single row layout, so every position shares one view type.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int {
        return R.layout.cell_information_row
    }

    /**
     * Diff callback that treats items with the same title as the same item.
     */
    class DiffCallback(
        oldList: List<GivingInfoItem>,
        newList: List<GivingInfoItem>
    ) : BetterDiffCallback<GivingInfoItem>(oldList, newList) {

        /**
         * getOrNull turns an out-of-range position into null, so a missing item matches any item
         * with a null title. Rows built only with attributedTitle also match each other.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList.getOrNull(oldItemPosition)?.title ==
                    newList.getOrNull(newItemPosition)?.title

        /**
         * Matching items are never rebound, because contents always count as equal.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            true
    }
}
