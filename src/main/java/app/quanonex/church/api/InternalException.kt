/*
 * Represents an internal backend error whose localized message is always the shared default
 * string, whatever code the error body carries.
 */
package app.quanonex.church.api

import android.content.Context
import app.quanonex.church.R
import retrofit2.Response

class InternalException(
    response: Response<*>,
    errorBody: DonkeyApiErrorBody
) : DonkeyApiException(response, errorBody) {

    override fun localizedMessage(context: Context): String {
        return context.getString(R.string.default_donkey_api_exception_localized_message)
    }
}
