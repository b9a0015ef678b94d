/*
 * Maps an unauthorized backend error to a localized message: bad credentials get a
 * username-or-password string, a revoked access or refresh token shares one unauthorized string,
 * and anything else uses the default.
 */
package app.quanonex.church.api

import android.content.Context
import app.quanonex.church.R
import retrofit2.Response

class UnauthorizedException(
    response: Response<*>,
    errorBody: DonkeyApiErrorBody
) : DonkeyApiException(response, errorBody) {

    override fun localizedMessage(context: Context): String {
        return context.getString(
            when (type) {
                DonkeyApiErrorTypes.INVALID_USERNAME_OR_PASSWORD -> R.string.error_username_or_password_invalid
                DonkeyApiErrorTypes.ACCESS_TOKEN_REVOKED,
                DonkeyApiErrorTypes.REFRESH_TOKEN_REVOKED -> R.string.error_unauthorized_exception
                else -> R.string.default_donkey_api_exception_localized_message
            }
        )
    }
}
