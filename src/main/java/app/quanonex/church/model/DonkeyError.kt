package app.quanonex.church.model

import app.quanonex.church.donkey.ErrorMessageType

/**
 * An error to show; without an errorMessageType the message is derived from the exception.
 */
data class DonkeyError(
    val exception: Exception,
    val errorMessageType: ErrorMessageType? = null
)
