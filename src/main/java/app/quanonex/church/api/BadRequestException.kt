package app.quanonex.church.api

import android.content.Context
import app.quanonex.church.R
import retrofit2.Response

/**
 * The message is chosen from the error type that the server sends in the error body.
 */
class BadRequestException(
    response: Response<*>,
    errorBody: DonkeyApiErrorBody
) : DonkeyApiException(response, errorBody) {

    /**
     * Only the confirmation-code errors get their own message; any other bad request shows the
     * generic one.
     */
    override fun localizedMessage(context: Context): String {
        return context.getString(
            when (type) {
                DonkeyApiErrorTypes.INVALID_CONFIRMATION_CODE -> R.string.invalid_confirmation_code_error
                DonkeyApiErrorTypes.EXPIRED_CONFIRMATION_CODE -> R.string.expired_confirmation_code_error
                else -> R.string.default_donkey_api_exception_localized_message
            }
        )
    }
}
