package app.quanonex.church.common.ui

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.SendMailIntent
import app.quanonex.church.common.extension.android.getApplicationIcon
import app.quanonex.church.common.extension.android.getApplicationName
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.datetimepicker.firstDayOfWeek
import app.quanonex.church.common.extension.datetimepicker.positiveButtonTitle
import app.quanonex.church.common.extension.datetimepicker.range
import app.quanonex.church.common.extension.datetimepicker.vibrateOnChange
import app.quanonex.church.common.ui.widget.SimpleListAdapter
import app.quanonex.church.common.ui.widget.SimpleListItem
import app.quanonex.church.model.Charity
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

/**
 * Object for accessing common pop-ups and dialogs.
 */
object Dialogs {


    /// ----------------------------------------------------------------------------------------
    /// region Methods
    /// ----------------------------------------------------------------------------------------

    /**
     * Returns an alert dialog with the given title and message.
     * @param context The context to create the dialog in.
     * @param title The title of the dialog.
     * @param message The message of the dialog.
     */
    fun alert(
        context: Context,
        title: String? = null,
        message: String? = null
    ): MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme).setTitle(title).also {
        // The message is set on the builder after the title, so a null message simply leaves the
        // dialog without one.
        it.setMessage(message)
    }

    /**
     * Returns a confirmation dialog with the given title and message.
     * @param context The context to create the dialog in.
     * @param title The title of the dialog.
     * @param message The message of the dialog.
     * @param neutralButtonTitle The title for the neutral button.
     * @param negativeButtonTitle The title for the negative button.
     * @param positiveButtonTitle The title for the positive button.
     * @param onNeutralButtonClicked The callback for clicking the neutral button.
     * @param onPositiveButtonClicked The callback for clicking the positive button.
     * @param onNegativeButtonClicked The callback for clicking the negative button.
     */
    fun confirmation(
        context: Context,
        title: String? = null,
        message: String? = null,
        neutralButtonTitle: String? = null,
        negativeButtonTitle: String? = null,
        positiveButtonTitle: String? = null,
        onNeutralButtonClicked: (() -> Unit)? = null,
        onPositiveButtonClicked: (() -> Unit)? = null,
        onNegativeButtonClicked: (() -> Unit)? = null
    ): MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme).setTitle(title).also {
        // Every listener is always set, even when its button title is null. A null callback only
        // skips the invoke, so the click still reaches the dialog.
        it.apply {
            setMessage(message)
            setNeutralButton(neutralButtonTitle, DialogInterface.OnClickListener { dialog, which ->
                onNeutralButtonClicked?.invoke()
            })
            setNegativeButton(negativeButtonTitle, DialogInterface.OnClickListener { dialog, which ->
                onNegativeButtonClicked?.invoke()
            })
            setPositiveButton(positiveButtonTitle, DialogInterface.OnClickListener { dialog, which ->
                onPositiveButtonClicked?.invoke()
            })
        }
    }

    /**
     * Returns a date picker pop-up for the given date.
     * @param date The date to set the picker to.
     */
    fun datePicker(date: LocalDate = DateTime.now().toLocalDate()): DatePickerDialog {

        // Extract the month, day and year from the date
        val year = date.year
        // Joda months run 1 to 12 while Calendar months run 0 to 11. For example, March is 3 in
        // Joda and is stored as 2.
        val month = date.monthOfYear - 1 // Needs to be lower by one
        val day = date.dayOfMonth

        // Build the picker
        val picker = DatePickerDialog.newInstance(null, year, month, day)

        // Set the picker view type
        picker.version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The newer picker layout is used only from M on; earlier versions fall back to
            // VERSION_1.
            DatePickerDialog.Version.VERSION_2
        } else DatePickerDialog.Version.VERSION_1

        // Return the finalized picker
        return picker
            .positiveButtonTitle(R.string.date_picker_positive_button_title)
            .firstDayOfWeek(1)
            .vibrateOnChange(false)
            .range()
    }

    /**
     * Returns a time picker pop-up for the given time.
     * @param time The time to set the picker to.
     */
    fun timePicker(time: LocalTime = DateTime.now().toLocalTime()): TimePickerDialog {

        // Extract the hour and minute from the time
        val hour = time.hourOfDay
        val minute = time.minuteOfHour

        // Build the picker
        // Seconds are always 0, because only hour and minute are taken from time.
        val picker = TimePickerDialog.newInstance(null, hour, minute, true)
        // Button titles are passed as string resource IDs and are resolved later, not here.
        picker.setOkText(R.string.time_picker_ok_button_title)
        picker.setCancelText(R.string.time_picker_cancel_button_title)

        // Set the picker view type
        picker.version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TimePickerDialog.Version.VERSION_2
        } else TimePickerDialog.Version.VERSION_1

        // Return the finalized picker
        return picker.vibrateOnChange(false)
    }

    /**
     * A function to launch all suitable apps to enable the user to select an app for sending an
     * e-mail, from all the matching apps of the user's device.
     * @param context The virtual context
     * @param onAppSelected: The lambda to call when the user selects an app
     */
    fun mailApps(context: Context, onAppSelected: (Intent) -> Unit) {

        // Get the package manager
        val packageManager = context.packageManager

        // Get a list of all the apps that can send mail
        val mailApps = packageManager.queryIntentActivities(SendMailIntent(""), 0)

        // Create a simple list adapter with the appropriate items from the mail apps
        val simpleListAdapter = SimpleListAdapter(
            context, mailApps.map {
                // Items are mapped in query order, so the index of each list row matches its index
                // in mailApps.
                SimpleListItem(it.getApplicationName(packageManager), it.getApplicationIcon(packageManager))
            })

        // Create and launch the mail app dialog
        MaterialAlertDialogBuilder(context, 0).apply {
            // which is the tapped row index and is used directly as an index into mailApps.
            setAdapter(simpleListAdapter) { dialog, which ->
                launchMailApp(mailApps, packageManager, onAppSelected, dialog, which)
            }
        }.show()
    }

    /**
     * A function to show the user a dialog to confirm whether or not they want to deny the join
     * request of a member to a group.
     * @param activity The virtual context
     * @param firstName The first name of the member that shall be denied.
     * @param lastName The last name of the member that shall be denied
     */
    suspend fun showConfirmDenyGroupMemberDialog(
        activity: Activity, firstName: String, lastName: String
    ): Boolean = suspendCoroutine {  continuation ->
        activity.onUiThread {
            // The neutral button and cancelling (back or outside tap) give false. Negative means the
            // member is denied, so it gives true.
            confirmation(
                context = activity,
                title = activity.getString(R.string.confirmation_dialog_title),
                message = activity.getString(
                    R.string.group_details_remove_attendance_confirmation, firstName, lastName
                ),
                negativeButtonTitle = activity.getString(R.string.group_members_deny_button_title),
                neutralButtonTitle = activity.getString(R.string.central_no_button_title),
                onNeutralButtonClicked = { continuation.resume(false) },
                onNegativeButtonClicked = { continuation.resume(true) }
            ).setOnCancelListener { continuation.resume(false) }.show()
        }
    }

    /**
     * A function to show the user a dialog to confirm whether or not they want to stop a charity.
     * @param activity The virtual context
     * @param charity The charity to be stopped
     */
    suspend fun showConfirmStopCharityDialog(
        activity: Activity, charity: Charity
    ): Boolean = suspendCoroutine {  continuation ->
        activity.onUiThread {
            // Same contract as the deny dialog: the neutral button gives false and the negative
            // (stop) button gives true.
            confirmation(
                context = activity,
                title = activity.getString(R.string.confirmation_dialog_title),
                message = activity.getString(
                    R.string.charity_confirm_stop_charity_dialog_message, charity.getName(activity.resources)
                ),
                negativeButtonTitle = activity.getString(R.string.charity_stop_button_title),
                neutralButtonTitle = activity.getString(R.string.central_no_button_title),
                onNeutralButtonClicked = { continuation.resume(false) },
                onNegativeButtonClicked = { continuation.resume(true) }
            ).setOnCancelListener { continuation.resume(false) }.show()
        }
    }

    /// endregion

    /// ----------------------------------------------------------------------------------------
    /// region Click handlers
    /// ----------------------------------------------------------------------------------------

    /**
     * Launches a specified mail app.
     * @param packageManager The package manager from the device.
     * @param mailApps The list of mail apps installed on the device.
     * @param which The mail app to launch.
     */
    @JvmStatic
    fun launchMailApp(
        mailApps: MutableList<ResolveInfo>,
        packageManager: PackageManager,
        onAppSelected: (Intent) -> Unit,
        dialog: DialogInterface,
        which: Int
    ) {

        // Get an intent for launching such an app
        val launchIntent = packageManager.getLaunchIntentForPackage(
            mailApps[which].activityInfo.applicationInfo.packageName
        ) ?: return

        // Let the lambda parameter handle the selected app
        onAppSelected(launchIntent)
    }

    /**
     * Handles a click on the neutral button of a confirmation dialog.
     */
    @JvmStatic
    fun invokeNeutralCallback(onNeutralButtonClicked: (() -> Unit)?, dialog: DialogInterface, which: Int) {
        onNeutralButtonClicked?.invoke()
    }

    /**
     * Handles a click on the negative button of a confirmation dialog.
     */
    @JvmStatic
    fun invokeNegativeCallback(onNegativeButtonClicked: (() -> Unit)?, dialog: DialogInterface, which: Int) {
        onNegativeButtonClicked?.invoke()
    }

    /**
     * Handles a click on the positive button of a confirmation dialog.
     */
    @JvmStatic
    fun invokePositiveCallback(onPositiveButtonClicked: (() -> Unit)?, dialog: DialogInterface, which: Int) {
        onPositiveButtonClicked?.invoke()
    }

    /// endregion
}
