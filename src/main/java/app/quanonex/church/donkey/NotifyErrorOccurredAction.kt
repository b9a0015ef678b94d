/*
 * Turns a failure into a user-facing error message, or into nothing. A missing host shows the
 * activity's internet connection snackbar, and cancellations are dropped. While that snackbar is
 * on screen, every other error is dropped too. Otherwise the text comes from the explicit error
 * message type if one is given, else from the exception itself. It is passed to the activity
 * together with the optional button type and callback.
 */
package app.quanonex.church.donkey

import app.quanonex.church.R
import app.quanonex.church.api.DonkeyApiException
import app.quanonex.church.choosemedia.ChooseMediaController
import app.quanonex.church.common.extension.core.formatAsCurrency
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventController
import app.quanonex.church.model.AmountInputValidator

import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import androidx.core.os.OperationCanceledException

internal class NotifyErrorOccurredAction(
    private val exception: Exception,
    private val activity: DonkeyBaseActivity,
    private val errorMessageType: ErrorMessageType?,
    private val messageButtonType: MessageButtonType?,
    private val callback: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // Only an unknown-host failure that finds the snackbar neither shown nor queued shows it
        // and stops. If the snackbar is queued but not yet visible, the code falls through, and
        // the same failure can still produce a message from the mapping below.
        if (exception is UnknownHostException) {
            val snackbar = activity.internetConnectionSnackbar
            // Checks whether the snackbar is currently shown or queued
            val isShownOrQueued = snackbar.isShownOrQueued
            if (!isShownOrQueued) {
                activity.internetConnectionSnackbar.show()

                return
            }
        }

        // On the JVM the coroutine CancellationException is this same class, so cancelled
        // coroutines and cancelled operations end here without any message.
        if (exception is CancellationException || exception is OperationCanceledException) {
            return
        }

        // Any error that arrives while the connectivity snackbar is visible is swallowed, leaving
        // that snackbar as the only message.
        if (activity.internetConnectionSnackbar.isShown) {
            return
        }

        // An explicit type wins over the exception. A null type, or one without its own branch,
        // takes its text from the exception instead.
        val message = when (errorMessageType) {
            ErrorMessageType.EXPIRED_FORGOT_PASSWORD_REQUEST -> activity.getString(R.string.expired_forgot_password_request_error)
            ErrorMessageType.EXPIRED_CONFIRMATION_CODE -> activity.getString(R.string.expired_confirmation_code_error)
            ErrorMessageType.INVALID_CONFIRMATION_CODE -> activity.getString(R.string.invalid_confirmation_code_error)
            ErrorMessageType.INVALID_CURRENT_PASSWORD -> activity.getString(R.string.invalid_current_password_error)
            ErrorMessageType.INVALID_IBAN -> activity.getString(R.string.invalid_iban_error)
            ErrorMessageType.FILE_TOO_LARGE -> activity.getString(R.string.file_too_large_error)
            // Both selection limits share one string resource and differ only in the limit filled
            // into its placeholder.
            ErrorMessageType.SELECT_MULTIPLE_MEDIA_LIMIT_EXCEEDED -> activity.getString(
                R.string.select_multiple_limit_exceeded_error,
                ChooseMediaController.SELECT_MULTIPLE_MEDIA_LIMIT.toString()
            )
            ErrorMessageType.SELECT_MULTIPLE_PDFS_LIMIT_EXCEEDED -> activity.getString(
                R.string.select_multiple_limit_exceeded_error,
                CreateOrEditEventController.SELECT_MULTIPLE_PDFS_LIMIT.toString()
            )
            ErrorMessageType.UNABLE_TO_OPEN_FILE -> activity.getString(R.string.unable_to_open_file_error)
            // Credit and donation errors quote the same maximum, formatted as currency.
            ErrorMessageType.MAXIMUM_CREDIT_AMOUNT_EXCEEDED -> activity.getString(
                R.string.maximum_credit_amount_exceeded_error,
                AmountInputValidator.MAXIMUM_AMOUNT.formatAsCurrency()
            )
            ErrorMessageType.MAXIMUM_DONATION_AMOUNT_EXCEEDED -> activity.getString(
                R.string.maximum_donation_amount_exceeded_error,
                AmountInputValidator.MAXIMUM_AMOUNT.formatAsCurrency()
            )
            ErrorMessageType.PIN_DOES_NOT_MATCH -> activity.getString(R.string.pin_does_not_match_error)
            ErrorMessageType.WRONG_PIN -> activity.getString(R.string.wrong_pin_error)
            ErrorMessageType.UPDATE_NOTIFICATION_SETTINGS_FAILED -> activity.getString(R.string.update_notification_settings_error)
            ErrorMessageType.LOADING_GROUPS_FAILED -> activity.getString(R.string.loading_groups_error)
            ErrorMessageType.LOADING_POSTS_FAILED -> activity.getString(R.string.loading_posts_error)
            ErrorMessageType.LOADING_BALANCE_OR_CHARITIES_FAILED -> activity.getString(R.string.loading_balance_charities_error)
            else -> when (exception) {
                is DonkeyApiException -> exception.localizedMessage(activity)
                is DonkeyException -> exception.localizedMessage(activity)
                else -> activity.getString(R.string.network_error)
            }
        }

        activity.showErrorMessageIfPossible(message, messageButtonType, callback)
    }
}
