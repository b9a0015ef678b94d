package app.quanonex.church.api.user

import androidx.annotation.Keep

import app.quanonex.church.api.giving.BalanceResponse
import app.quanonex.church.model.Image
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.UpdateUserProperties
import app.quanonex.church.model.User
import app.quanonex.church.user.MinimalUser

import java.io.File

/**
 * Api for the signed-in user and the other users of the church
 */
@Keep
interface UserApi {

    /**
     * The signed-in user, found by the access token.
     */
    suspend fun getSignedInUser(): SignedInUser

    /**
     * Returns the user as updated by the server.
     */
    suspend fun updateSignedInUser(updateUserProperties: UpdateUserProperties): SignedInUser

    /**
     * Uploads the signed-in user's picture and its thumbnail; returns the new image.
     */
    suspend fun updateSignedInUserImage(fullSizePhoto: File, thumbnailFile: File): Image

    /**
     * Looks up any user of the church by id.
     */
    suspend fun getUser(userId: String): User

    /**
     * The approved users, or the registered users that still wait for approval.
     */
    suspend fun getUsers(isApproved: Boolean): List<MinimalUser>

    /**
     * Deletes the user with the given id.
     */
    suspend fun deleteUser(userId: String)

    /**
     * The giving balance of a user.
     */
    suspend fun getBalance(userId: String): BalanceResponse

    /**
     * Sets the access token.
     */
    fun setAccessToken(accessToken: String?)
}
