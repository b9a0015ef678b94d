package app.quanonex.church.donkey

import android.content.Context
import app.quanonex.church.R

/** An error of the app itself, with a text for the user. */
abstract class DonkeyException : Exception() {
    /**
     * The text shown when such an exception reaches NotifyErrorOccurredAction without an explicit
     * message type.
     */
    abstract fun localizedMessage(context: Context): String
}

class FileTooLargeException : DonkeyException() {
    override fun localizedMessage(context: Context): String = context.getString(R.string.file_too_large_error)
}

/**
 * Shows the same text as FileTooLargeException.
 */
class FilesTooLargeException : DonkeyException() {
    override fun localizedMessage(context: Context): String = context.getString(R.string.file_too_large_error)
}
