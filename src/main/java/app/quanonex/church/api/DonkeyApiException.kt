/*
 * Base for backend HTTP failures carrying a parsed error body; type finds the enum entry matching
 * its code, null when none matches, for subclass messages.
 */
package app.quanonex.church.api

import android.content.Context
import retrofit2.HttpException
import retrofit2.Response

sealed class DonkeyApiException(
    response: Response<*>,
    val errorBody: DonkeyApiErrorBody
) : HttpException(response) {

    val code: Int
        get() = errorBody.code

    val type: DonkeyApiErrorTypes?
        get() = DonkeyApiErrorTypes.values().firstOrNull { it.code == code }

    abstract fun localizedMessage(context: Context): String
}
