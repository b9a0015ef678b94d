// Part of the stand-in backend (see BackendServer.kt): a plain stand-in for the sign-in service's
// access and refresh tokens.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes

import java.util.UUID

/**
 * Access tokens that expire after the server's accessTokenLifetimeMillis, and refresh tokens that
 * live until they are revoked.
 */
class Tokens(private val server: BackendServer) {

    class AccessToken(val userId: String, var expiresAt: Long, val refreshToken: String)

    class RefreshToken(val userId: String, var isRevoked: Boolean = false)

    private val accessTokens = mutableMapOf<String, AccessToken>()
    private val refreshTokens = mutableMapOf<String, RefreshToken>()

    /**
     * A new refresh token and its first access token.
     */
    fun signIn(userId: String): Pair<String, String> = synchronized(this) {
        val refreshToken = "refresh-" + UUID.randomUUID()
        refreshTokens[refreshToken] = RefreshToken(userId)
        newAccessToken(refreshToken, userId) to refreshToken
    }

    fun refresh(refreshToken: String): String = synchronized(this) {
        val token = refreshTokens[refreshToken] ?: throw ApiError(401, DonkeyApiErrorTypes.INVALID_REFRESH_TOKEN)
        if (token.isRevoked) throw ApiError(401, DonkeyApiErrorTypes.REFRESH_TOKEN_REVOKED)
        newAccessToken(refreshToken, token.userId)
    }

    /**
     * The user of an "Authorization: Bearer <token>" header, or the 401 that tells why not.
     */
    fun userIdFor(authorizationHeader: String?): String = synchronized(this) {
        authorizationHeader ?: throw ApiError(401, DonkeyApiErrorTypes.AUTHORIZATION_HEADER_REQUIRED)
        if (!authorizationHeader.startsWith("Bearer ")) throw ApiError(401, DonkeyApiErrorTypes.INVALID_AUTHORIZATION_HEADER)
        val token = accessTokens[authorizationHeader.removePrefix("Bearer ").trim()]
            ?: throw ApiError(401, DonkeyApiErrorTypes.INVALID_AUTHORIZATION_HEADER)
        if (refreshTokens[token.refreshToken]?.isRevoked != false) throw ApiError(401, DonkeyApiErrorTypes.ACCESS_TOKEN_REVOKED)
        if (System.currentTimeMillis() >= token.expiresAt) throw ApiError(401, DonkeyApiErrorTypes.ACCESS_TOKEN_EXPIRED)
        token.userId
    }

    fun expireAccessTokens(userId: String) = synchronized(this) {
        accessTokens.values.filter { it.userId == userId }.forEach { it.expiresAt = 0 }
    }

    fun revoke(userId: String) = synchronized(this) {
        refreshTokens.values.filter { it.userId == userId }.forEach { it.isRevoked = true }
    }

    private fun newAccessToken(refreshToken: String, userId: String): String {
        val accessToken = "access-" + UUID.randomUUID()
        accessTokens[accessToken] = AccessToken(userId, System.currentTimeMillis() + server.accessTokenLifetimeMillis, refreshToken)
        return accessToken
    }
}
