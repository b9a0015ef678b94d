/*
 * Builds the localized message for a service-unavailable backend error; the
 * SKG_SERVICE_UNAVAILABLE code gets its own string, and every other or unmatched code uses the
 * default message.
 */
package app.quanonex.church.api

import android.content.Context
import app.quanonex.church.R
import retrofit2.Response

class ServiceUnavailableException(
    response: Response<*>,
    errorBody: DonkeyApiErrorBody
) : DonkeyApiException(response, errorBody) {

    override fun localizedMessage(context: Context): String {
        return context.getString(
            when (type) {
                DonkeyApiErrorTypes.SKG_SERVICE_UNAVAILABLE -> R.string.error_skg_service_unavailable_exception
                else -> R.string.default_donkey_api_exception_localized_message
            }
        )
    }
}
