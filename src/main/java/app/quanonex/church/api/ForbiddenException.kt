/*
 * Gives the localized message for a forbidden backend error: only a permission-denied code gets
 * its own string, and any other or unmatched code falls back to the default.
 */
package app.quanonex.church.api

import android.content.Context
import app.quanonex.church.R
import retrofit2.Response

class ForbiddenException(
    response: Response<*>,
    errorBody: DonkeyApiErrorBody
) : DonkeyApiException(response, errorBody) {

    override fun localizedMessage(context: Context): String {
        return context.getString(
            when (type) {
                DonkeyApiErrorTypes.PERMISSION_DENIED -> R.string.error_forbidden_exception
                else -> R.string.default_donkey_api_exception_localized_message
            }
        )
    }
}
