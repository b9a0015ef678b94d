/*
 * Runs the create-or-edit event form as an activity. onCreate fills the three text fields once and
 * wires every control to the delegate. updateUI redraws everything else from the data source, both
 * at creation and on each notifyDataChanged. Date and time pickers start from the data source's
 * current value and send back a changed DateTime. The group list and the PDF list are rebuilt on
 * every redraw.
 */
package app.quanonex.church.main.calendar.createoredit

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.datetime.toEventDetailStyleString
import app.quanonex.church.common.extension.datetime.toShortStyleString
import app.quanonex.church.common.ui.Dialogs
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.databinding.ViewCreateOrEditEventBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.RemotePdf
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import org.joda.time.DateTime

/**
 * The form to create an event, or to edit one: title, group, all day, start and end, location,
 * description and PDFs.
 */
class CreateOrEditEventViewImpl : DonkeyBaseActivity(), CreateOrEditEventView {

    // DataSource & Delegate
    override lateinit var dataSource: CreateOrEditEventView.DataSource
    /**
     * Both properties are lateinit and onCreate reads them at once, so they must be set before
     * onCreate runs.
     */
    override lateinit var delegate: CreateOrEditEventView.Delegate

    // Binding
    private lateinit var binding: ViewCreateOrEditEventBinding

    /**
     * Reads the binding, so it only works after onCreate has inflated it.
     */
    override val snackBarAnchor: View
        get() = binding.createOrEditEventFinishButton

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        // The binding must exist before anything below reads it, including updateUI.
        binding = ViewCreateOrEditEventBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(
            R.drawable.ic_close_light,
            getString(if (dataSource.isEditing()) R.string.create_or_edit_event_edit_title else R.string.create_or_edit_event_create_title)
        )

        // The texts are set once; every edit goes to the controller.
        binding.createOrEditEventTitleEditText.setText(dataSource.title())
        // The text is set before the watchers below are attached, so these first values are not
        // reported to the delegate; updateUI never writes these fields again, which keeps the
        // user's typing and cursor untouched.
        binding.createOrEditEventLocationEditText.setText(dataSource.location())
        binding.createOrEditEventDescriptionEditText.setText(dataSource.description())
        // A null Editable is reported as an empty string.
        binding.createOrEditEventTitleEditText.doAfterTextChanged { delegate.onTitleChanged(it?.toString().orEmpty()) }
        binding.createOrEditEventLocationEditText.doAfterTextChanged { delegate.onLocationChanged(it?.toString().orEmpty()) }
        binding.createOrEditEventDescriptionEditText.doAfterTextChanged { delegate.onDescriptionChanged(it?.toString().orEmpty()) }

        // A click listener fires only on a user tap, so when updateUI sets isChecked from the data
        // source, nothing is sent back to the delegate.
        binding.createOrEditEventAllDaySwitch.setOnClickListener {
            delegate.onIsAllDayChanged(binding.createOrEditEventAllDaySwitch.isChecked)
        }
        // Each picker reads the data source when it is tapped, so it opens at the current value.
        // The date and time buttons share one delegate call: changing the time keeps the date, and
        // changing the date keeps the time.
        binding.createOrEditEventStartDateButton.setOnClickListener { pickDate(dataSource.startDateTime(), delegate::onStartDateChanged) }
        binding.createOrEditEventStartTimeButton.setOnClickListener { pickTime(dataSource.startDateTime(), delegate::onStartDateChanged) }
        binding.createOrEditEventEndDateButton.setOnClickListener { pickDate(dataSource.endDateTime(), delegate::onEndDateChanged) }
        binding.createOrEditEventEndTimeButton.setOnClickListener { pickTime(dataSource.endDateTime(), delegate::onEndDateChanged) }
        binding.createOrEditEventGroupButton.setOnClickListener { delegate.onSelectGroupButtonClicked() }
        binding.createOrEditEventAddPdfButton.setOnClickListener { delegate.onSelectPdfButtonClicked() }
        binding.createOrEditEventFinishButton.setOnClickListener { delegate.onFinishButtonClicked() }

        // Everything that is not a text field is drawn from the data source here.
        updateUI()
    }

    /**
     * Forwards a PDF the user picked to the delegate, which decides whether and how to add it.
     */
    override fun onPdfSelected(localPdf: LocalPdf) {
        delegate.onLocalPdfSelected(localPdf)
    }

    // Navigation

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /**
     * Like the other view calls, the body runs through onUiThread.
     */
    override fun navigateBack() = onUiThread {
        finish(ModalPopActivityTransition)
    }

    // Select group

    override fun showSelectGroup() = onUiThread {
        binding.createOrEditEventGroupList.visibility = View.VISIBLE
    }

    override fun hideSelectGroup() = onUiThread {
        binding.createOrEditEventGroupList.visibility = View.GONE
    }

    /**
     * Returns the list's visibility at the moment of the call; GONE and INVISIBLE both count as
     * hidden.
     */
    override fun isSelectGroupVisible(): Boolean =
        binding.createOrEditEventGroupList.visibility == View.VISIBLE

    // UI

    override fun notifyDataChanged() = onUiThread {
        updateUI()
    }

    /**
     * Reads these four values once, so the whole redraw uses one consistent snapshot.
     */
    private fun updateUI() {
        val isFinishing = dataSource.isFinishing()
        val isAllDay = dataSource.isAllDay()
        val start = dataSource.startDateTime()
        val end = dataSource.endDateTime()

        // Group: only a new event can be placed in a group
        binding.createOrEditEventGroupButton.text =
            dataSource.group()?.name ?: getString(R.string.create_or_edit_event_select_group)
        // The group button is disabled while editing an existing event, and also while finishing,
        // whatever the mode.
        binding.createOrEditEventGroupButton.isEnabled = !dataSource.isEditing() && !isFinishing
        // The rows are rebuilt from scratch, so clearing them first keeps them from piling up on
        // each redraw.
        binding.createOrEditEventGroupList.removeAllViews()
        dataSource.groups().forEach { group ->
            val row = MaterialButton(this, null, com.google.android.material.R.attr.borderlessButtonStyle)
            row.text = group.name
            row.isCheckable = true
            row.isChecked = group.isSelected
            row.setOnClickListener {
                // The list is hidden before the delegate is told, so it closes even if the
                // delegate does not hide it.
                hideSelectGroup()
                delegate.onGroupSelected(group)
            }
            binding.createOrEditEventGroupList.addView(row)
        }

        // Dates
        binding.createOrEditEventAllDaySwitch.isChecked = isAllDay
        binding.createOrEditEventStartDateButton.text = start.toLocalDate().toEventDetailStyleString()
        binding.createOrEditEventEndDateButton.text = end.toLocalDate().toEventDetailStyleString()
        binding.createOrEditEventStartTimeButton.text = start.toLocalTime().toShortStyleString(this)
        binding.createOrEditEventEndTimeButton.text = end.toLocalTime().toShortStyleString(this)
        // For an all-day event only the dates are shown and the time buttons are hidden.
        binding.createOrEditEventStartTimeButton.visibility = if (isAllDay) View.GONE else View.VISIBLE
        binding.createOrEditEventEndTimeButton.visibility = if (isAllDay) View.GONE else View.VISIBLE

        // PDFs: a tap opens a picked PDF, the button next to it removes it
        binding.createOrEditEventPdfList.removeAllViews()
        // Cleared above and refilled here on every redraw, like the group list.
        dataSource.pdfs().forEach { pdf ->
            val name = when (pdf) {
                is LocalPdf -> pdf.name
                is RemotePdf -> pdf.name
            }
            val row = MaterialTextView(this)
            row.text = name
            row.minHeight = resources.getDimensionPixelSize(R.dimen.create_or_edit_event_pdf_row_height)
            // A picked PDF shows its first page once its preview has loaded
            (pdf as? LocalPdf)?.bitmap?.let { bitmap ->
                val preview = BitmapDrawable(resources, bitmap)
                // Scales the preview to the row height and keeps its aspect ratio. For example, a
                // 600×800 bitmap with a minHeight of 120 gives a width of 120 × 600 / 800 = 90.
                // Multiplying before dividing stops integer division from dropping the width to
                // zero.
                preview.setBounds(0, 0, row.minHeight * bitmap.width / bitmap.height, row.minHeight)
                row.setCompoundDrawablesRelative(preview, null, null, null)
            }
            row.setOnClickListener { delegate.onPdfButtonClicked(pdf) }
            // A long press asks the delegate to delete the PDF. Returning true consumes the long
            // press, so no click follows it.
            row.setOnLongClickListener {
                delegate.onDeletePdfButtonClicked(pdf)
                true
            }
            binding.createOrEditEventPdfList.addView(row)
        }
        // No PDFs can be added while finishing.
        binding.createOrEditEventAddPdfButton.isEnabled = !isFinishing

        // Progress of compressing and uploading
        val uploadInfo = dataSource.uploadInfo()
        // The progress line is shown only while finishing, but its text is filled on every redraw
        // from compressedFiles, totalFiles and uploadProgress, in that order.
        binding.createOrEditEventUploadTextView.visibility = if (isFinishing) View.VISIBLE else View.GONE
        binding.createOrEditEventUploadTextView.text = getString(
            R.string.create_or_edit_event_upload_progress,
            uploadInfo.compressedFiles,
            uploadInfo.totalFiles,
            uploadInfo.uploadProgress
        )

        binding.createOrEditEventFinishButton.text =
            getString(if (dataSource.isEditing()) R.string.create_or_edit_event_save else R.string.create_or_edit_event_create)
        // Stays disabled while finishing, so it cannot be tapped again while a finish is running.
        binding.createOrEditEventFinishButton.isEnabled = dataSource.canFinish() && !isFinishing
    }

    private fun pickDate(dateTime: DateTime, onChanged: (DateTime) -> Unit) {
        val picker = Dialogs.datePicker(dateTime.toLocalDate())
        // The listener's month counts from zero, while Joda's withDate takes 1 to 12, so March
        // arrives as 2 and becomes 3. The time of day and the zone of the passed DateTime are
        // kept.
        picker.setOnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            onChanged(dateTime.withDate(year, monthOfYear + 1, dayOfMonth))
        }
        picker.show(supportFragmentManager, "date")
    }

    private fun pickTime(dateTime: DateTime, onChanged: (DateTime) -> Unit) {
        val picker = Dialogs.timePicker(dateTime.toLocalTime())
        // Seconds and milliseconds are set to zero, so picking 14:30 gives exactly 14:30:00.000 on
        // the same date.
        picker.setOnTimeSetListener { _, hourOfDay, minute, _ ->
            onChanged(dateTime.withTime(hourOfDay, minute, 0, 0))
        }
        picker.show(supportFragmentManager, "time")
    }
}
