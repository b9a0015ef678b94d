/*
 * Declares the contract between the create-or-edit event form and its controller. The form reads
 * every value through DataSource, reports each user action through Delegate, and redraws when
 * notifyDataChanged is called after the controller changes its state. The group chooser is shown,
 * hidden and queried through the view, while the chosen group itself is reported through
 * Delegate.onGroupSelected.
 */
package app.quanonex.church.main.calendar.createoredit

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Group
import app.quanonex.church.model.LocalPdf
import app.quanonex.church.model.Pdf
import app.quanonex.church.model.UploadInfo
import org.joda.time.DateTime

interface CreateOrEditEventView : DonkeyView {
    interface DataSource {
        /**
         * The form combines canFinish with isFinishing: the finish button can be tapped only when
         * canFinish is true and no finish is running.
         */
        fun canFinish(): Boolean
        fun description(): String
        fun endDateTime(): DateTime
        fun group(): Group?
        fun groups(): List<Group>
        fun isAllDay(): Boolean
        fun isEditing(): Boolean
        fun isFinishing(): Boolean
        fun location(): String
        fun pdfs(): List<Pdf>
        fun startDateTime(): DateTime
        fun title(): String
        /**
         * Holds the number of compressed files, the total number of files and the upload progress,
         * which the form shows while finishing.
         */
        fun uploadInfo(): UploadInfo
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onDeletePdfButtonClicked(pdf: Pdf)
        fun onDescriptionChanged(description: String)
        fun onEndDateChanged(endDateTime: DateTime)
        fun onFinishButtonClicked()
        fun onGroupSelected(group: Group)
        fun onIsAllDayChanged(isAllDay: Boolean)
        fun onLocalPdfSelected(localPdf: LocalPdf)
        fun onLocationChanged(location: String)
        fun onPdfButtonClicked(pdf: Pdf)
        fun onSelectGroupButtonClicked()
        fun onSelectPdfButtonClicked()
        fun onStartDateChanged(startDateTime: DateTime)
        fun onTitleChanged(title: String)
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun hideSelectGroup()
    fun isSelectGroupVisible(): Boolean
    fun navigateBack()
    fun notifyDataChanged()
    fun showSelectGroup()
}
