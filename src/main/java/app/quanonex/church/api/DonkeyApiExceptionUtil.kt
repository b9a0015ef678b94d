/*
 * Shortcuts that tell whether an API error is an expired or invalid confirmation code.
 */
package app.quanonex.church.api

val DonkeyApiException.isExpiredConfirmationCode: Boolean
    get() = type == DonkeyApiErrorTypes.EXPIRED_CONFIRMATION_CODE

val DonkeyApiException.isInvalidConfirmationCode: Boolean
    get() = type == DonkeyApiErrorTypes.INVALID_CONFIRMATION_CODE
