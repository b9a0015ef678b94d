/*
 * Converts a Retrofit HttpException into one of the app's typed API exceptions, chosen by HTTP
 * status. The result is null when there is no response, when the error body cannot be obtained, or
 * when the status has no mapping. Every mapped exception carries both the raw response and the
 * error body.
 */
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
import java.net.HttpURLConnection

/**
 * Returns a custom [DonkeyApiException] if it can be parsed from the HttpException.
 */
public fun HttpException.toDonkeyApiException(): DonkeyApiException? {
  // The response is checked first, so an exception without a response returns null before any
  // error-body lookup is tried.
  val errorResponse: Response<*> =
    response()
      ?: return null

  val donkeyApiErrorBody: DonkeyApiErrorBody =
    this.donkeyApiErrorBody
      ?: return null

  // Only six statuses are mapped. For example, 404 with a body gives NotFoundException, while 409
  // falls through to null even when the body was read.
  return when (code()) {
    HttpURLConnection.HTTP_BAD_REQUEST ->
      BadRequestException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    HttpURLConnection.HTTP_UNAUTHORIZED ->
      UnauthorizedException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    HttpURLConnection.HTTP_FORBIDDEN ->
      ForbiddenException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    HttpURLConnection.HTTP_NOT_FOUND ->
      NotFoundException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    HttpURLConnection.HTTP_INTERNAL_ERROR ->
      InternalException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    HttpURLConnection.HTTP_UNAVAILABLE ->
      ServiceUnavailableException(
        response = errorResponse,
        errorBody = donkeyApiErrorBody,
      )
    else -> null
  }
}
