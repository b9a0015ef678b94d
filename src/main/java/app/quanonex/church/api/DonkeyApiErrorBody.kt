package app.quanonex.church.api

import app.quanonex.church.common.extension.json.moshi
import retrofit2.HttpException

val HttpException.donkeyApiErrorBody: DonkeyApiErrorBody?
    get() {
        // Reads the error body stream, which can be consumed only once; any later read of it gets
        // nothing.
        return response()?.errorBody()?.string()?.let {
            try {
                moshi.adapter(DonkeyApiErrorBody::class.java).fromJson(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

/**
 * The error body the backend sends with a failed request, e.g. {"code": 4007}.
 */
data class DonkeyApiErrorBody(
    val code: Int
)
