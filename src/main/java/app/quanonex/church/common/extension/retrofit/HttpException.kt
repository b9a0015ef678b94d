package app.quanonex.church.common.extension.retrofit

import app.quanonex.church.api.BadRequestException
import app.quanonex.church.api.DonkeyApiErrorBody
import app.quanonex.church.api.DonkeyApiException
import app.quanonex.church.api.ForbiddenException
import app.quanonex.church.api.InternalException
import app.quanonex.church.api.NotFoundException
import app.quanonex.church.api.ServiceUnavailableException
import app.quanonex.church.api.UnauthorizedException
import app.quanonex.church.api.donkeyApiErrorBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * Returns a custom [DonkeyApiException] if it can be parsed from the HttpException.
 */
public fun HttpException.toDonkeyApiException(): DonkeyApiException? {
  // Without a response or a parseable error body there is nothing to wrap, so null is returned.
  val errorResponse: Response<*> =
    response()
      ?: return null

  val donkeyApiErrorBody: DonkeyApiErrorBody =
    this.donkeyApiErrorBody
      ?: return null

  // Only these six status codes map to typed exceptions. Any other code, such as 409 or 502,
  // returns null even when the body parsed.
  return when (code()) {
    400 ->
      BadRequestException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    401 ->
      UnauthorizedException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    403 ->
      ForbiddenException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    404 ->
      NotFoundException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    500 ->
      InternalException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    503 ->
      ServiceUnavailableException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    else -> null
  }
}
