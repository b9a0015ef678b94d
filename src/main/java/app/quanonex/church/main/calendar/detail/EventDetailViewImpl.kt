/*
 * Runs the event detail page as an activity. updateUI draws everything from the data source, both
 * at creation and on each notifyDataChanged, and also rebuilds the options menu, whose edit and
 * delete items depend on the group's canCreateEvents. The PDF list reads the event's PDFs through
 * the BetterRecyclerView data source methods below and reports taps to the delegate. Deletion is
 * confirmed by a dialog that suspends the caller until the user answers.
 */
package app.quanonex.church.main.calendar.detail

import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.datetime.toEventDetailStyleString
import app.quanonex.church.common.extension.datetime.toShortStyleString
import app.quanonex.church.common.ui.Dialogs
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewEventDetailBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventController
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventViewImpl
import app.quanonex.church.model.RemotePdf
import com.google.android.material.textview.MaterialTextView
import org.joda.time.DateTime
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * An event: its title, group, dates, location, description and PDFs. Those who may create events
 * in its group can edit or delete it.
 */
class EventDetailViewImpl : DonkeyBaseActivity(), EventDetailView, BetterRecyclerView.DataSource,
    BetterRecyclerView.Delegate {

    // DataSource & Delegate
    override lateinit var dataSource: EventDetailView.DataSource
    /**
     * Both properties are lateinit and onCreate reads them, so they must be set before onCreate
     * runs.
     */
    override lateinit var delegate: EventDetailView.Delegate

    // Binding
    private lateinit var binding: ViewEventDetailBinding

    /**
     * Derived from the event on each access, so the list always matches the latest event; it is
     * empty while no event is loaded.
     */
    private val pdfs: List<RemotePdf>
        get() = dataSource.event()?.pdfs.orEmpty()

    /**
     * False while the group is null, so nothing can be edited before the group is known.
     */
    private val canEdit: Boolean
        get() = dataSource.group()?.canCreateEvents == true

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewEventDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.icn_back)

        binding.eventDetailGroupNameTextView.setOnClickListener { delegate.onGroupNameClicked() }
        // A pull to refresh only tells the delegate; the spinner stops when updateUI sees
        // isLoading turn false.
        binding.eventDetailSwipeRefreshLayout.setOnRefreshListener { delegate.onRefresh() }
        // The page itself supplies the PDF rows and receives the row taps.
        binding.eventDetailPdfRecyclerView.dataSource = this
        binding.eventDetailPdfRecyclerView.delegate = this

        updateUI()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Because updateUI calls invalidateOptionsMenu, this runs again on each redraw, and the
        // items appear once a group with canCreateEvents is loaded.
        if (canEdit) {
            menu.add(Menu.NONE, R.id.event_detail_edit_menu_item, Menu.NONE, R.string.event_detail_edit)
            menu.add(Menu.NONE, R.id.event_detail_delete_menu_item, Menu.NONE, R.string.event_detail_delete)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.event_detail_edit_menu_item -> delegate.onEditEventButtonClicked()
            R.id.event_detail_delete_menu_item -> delegate.onDeleteEventButtonClicked()
            else -> return super.onOptionsItemSelected(item)
        }
        // Returns true only for the two items handled here; any other item goes to the base class.
        return true
    }

    // Navigation

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    override fun navigateToCreateOrEditEventPage(prepare: (CreateOrEditEventController) -> Unit) {
        // The created page's controller is cast to CreateOrEditEventController before prepare gets
        // it, so it must be of that type.
        startActivity(
            CreateOrEditEventViewImpl::class,
            { prepare(it as CreateOrEditEventController) },
            ModalPushActivityTransition
        )
    }

    /**
     * Suspends until the user answers. "No" and cancelling the dialog, for example with Back, both
     * resume with false; only the delete button resumes with true.
     */
    override suspend fun confirmDeleteEvent(): Boolean = suspendCoroutine { continuation ->
        onUiThread {
            Dialogs.confirmation(
                context = this,
                title = getString(R.string.confirmation_dialog_title),
                message = getString(R.string.event_detail_delete_confirmation),
                neutralButtonTitle = getString(R.string.central_no_button_title),
                negativeButtonTitle = getString(R.string.event_detail_delete),
                onNeutralButtonClicked = { continuation.resume(false) },
                onNegativeButtonClicked = { continuation.resume(true) }
            ).setOnCancelListener { continuation.resume(false) }.show()
        }
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        updateUI()
    }

    private fun updateUI() {
        val event = dataSource.event()
        // Rebuilds the menu so that the edit and delete items follow the current canEdit.
        invalidateOptionsMenu()

        binding.eventDetailTitleTextView.text = event?.title
        binding.eventDetailGroupNameTextView.text = dataSource.group()?.name

        // Dates: one day with its times, or the start and end of an event over several days
        if (event != null) {
            // Compares calendar dates only. For example, an event from 10:00 to 12:00 on the same
            // day shows one date plus "10:00–12:00" (hidden if all day), while an event from
            // Monday to Wednesday hides those views and shows separate start and end lines
            // instead.
            val isOneDay = event.start.toLocalDate() == event.end.toLocalDate()
            binding.eventDetailDateTextView.text = event.start.toLocalDate().toEventDetailStyleString()
            binding.eventDetailTimeTextView.text = getString(
                R.string.calendar_event_time,
                event.start.toLocalTime().toShortStyleString(this),
                event.end.toLocalTime().toShortStyleString(this)
            )
            binding.eventDetailDateTextView.visibility = if (isOneDay) View.VISIBLE else View.GONE
            binding.eventDetailTimeTextView.visibility = if (isOneDay && !event.isAllDay) View.VISIBLE else View.GONE
            binding.eventDetailIsAllDayTextView.visibility = if (event.isAllDay) View.VISIBLE else View.GONE
            binding.startDateTimeContainer.visibility = if (isOneDay) View.GONE else View.VISIBLE
            binding.endDateTimeContainer.visibility = if (isOneDay) View.GONE else View.VISIBLE
            binding.eventDetailStartDateTimeTextView.text = dateTimeText(event.start, event.isAllDay)
            binding.eventDetailEndDateTimeTextView.text = dateTimeText(event.end, event.isAllDay)
        }

        // Location and description only when there are any
        val location = event?.location
        binding.eventDetailLocationTextView.text = location
        // A null, empty or blank value hides the container, and its divider copies that visibility
        // so no line is left dangling.
        binding.eventDetailLocationContainer.visibility = if (location.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.dividerView3.root.visibility = binding.eventDetailLocationContainer.visibility
        val description = event?.description
        binding.eventDetailDescriptionTextView.text = description
        binding.eventDetailDescriptionContainer.visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.dividerView4.root.visibility = binding.eventDetailDescriptionContainer.visibility

        // PDFs
        binding.eventDetailPdfRecyclerView.adapter?.notifyDataSetChanged()

        // Both indicators follow the data source on every redraw, so they turn off as soon as the
        // controller's flags are cleared.
        binding.eventDetailSwipeRefreshLayout.isRefreshing = dataSource.isLoading()
        binding.blockingActivityIndicator.root.visibility = if (dataSource.isDeletingEvent()) View.VISIBLE else View.GONE
    }

    /**
     * Returns the date alone for an all-day event, otherwise the date followed by the short-style
     * time, such as the date then "14:30".
     */
    private fun dateTimeText(dateTime: DateTime, isAllDay: Boolean): String {
        val date = dateTime.toLocalDate().toEventDetailStyleString()
        return if (isAllDay) date else "$date ${dateTime.toLocalTime().toShortStyleString(this)}"
    }

    // PDF list

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = pdfs.size

    /**
     * Every row uses a plain BetterViewHolder around its view; the content is filled in
     * prepareViewHolderForDisplay.
     */
    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder =
        BetterViewHolder(itemView)

    /**
     * There is one row type, and its layout id doubles as the view type.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = R.layout.row_event_pdf

    /**
     * The row's view is cast to MaterialTextView, so the row layout's root must be one.
     */
    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        val pdf = pdfs[position]
        (viewHolder.itemView as MaterialTextView).text =
            if (pdf.downloadProgress in 1..99) getString(R.string.event_detail_pdf_progress, pdf.name, pdf.downloadProgress) else pdf.name
    }

    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // getOrNull ignores a position that falls outside the list, since pdfs is read again from
        // the event at tap time and may have shrunk.
        pdfs.getOrNull(position)?.let { delegate.onPdfSelected(it) }
    }
}
