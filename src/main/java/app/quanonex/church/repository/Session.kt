package app.quanonex.church.repository

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.UnauthorizedException

/**
 * Runs the calls that need an access token; an expired token is refreshed once through the
 * [SessionRepository], which hands the new token to every observer.
 */
class Session(private val sessionRepository: SessionRepository) {

    /**
     * The block runs at most twice. Any other unauthorized error, a failed refresh or a second
     * failure reaches the caller.
     */
    suspend fun <T> withAccessToken(block: suspend () -> T): T {
        return try {
            block()
        } catch (exception: UnauthorizedException) {
            if (exception.type != DonkeyApiErrorTypes.ACCESS_TOKEN_EXPIRED) throw exception
            sessionRepository.refreshAccessToken()
            block()
        }
    }
}
