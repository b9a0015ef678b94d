package app.quanonex.church.repository

/**
 * Runs the calls that need an access token.
 */
class Session {

    suspend fun <T> withAccessToken(block: suspend () -> T): T = block()
}
