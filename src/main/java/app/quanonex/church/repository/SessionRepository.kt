package app.quanonex.church.repository

import android.content.SharedPreferences

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.UnauthorizedException
import app.quanonex.church.api.devicetoken.DeviceTokenApi
import app.quanonex.church.api.session.CheckEmailAddressResponse
import app.quanonex.church.api.session.SessionApi
import app.quanonex.church.api.session.SignInResponse
import app.quanonex.church.api.user.UserApi
import app.quanonex.church.common.extension.firebase.getTokenAsync
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.MFAMethod
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.UpdateUserProperties

import com.google.firebase.messaging.FirebaseMessaging

import java.io.File

/**
 * The signed-in user's session. Observers hear of new access tokens and of the user signing out.
 * The tokens, the signed-in user and the address and password of a sign-up are kept in the
 * encrypted preferences.
 *
 * @param deviceId The id this device's push token is registered under.
 */
class SessionRepository(
    private val sessionApi: SessionApi,
    private val userApi: UserApi,
    private val deviceTokenApi: DeviceTokenApi,
    private val encryptedPreferences: SharedPreferences,
    private val deviceId: String,
) {

    /**
     * Every method defaults to doing nothing, so an observer overrides only the events it follows.
     */
    interface Observer {
        fun onAccessTokenUpdated(accessToken: String?) = Unit
        fun onAccountDeleted() = Unit
        fun onSessionInvalidated() = Unit
        fun onSignedOut() = Unit
        fun onSignedInUserUpdated(signedInUser: SignedInUser?) = Unit
    }

    private var observers: Set<Observer> = emptySet()

    /**
     * Calls made here retry through refreshAccessToken as well, like those of the other
     * repositories.
     */
    private val session = Session(this)

    private val signedInUserAdapter = moshi.adapter(SignedInUser::class.java)

    /**
     * The token and user are read from the preferences at construction, so a session lasts across
     * restarts of the app.
     */
    private var accessToken: String? = encryptedPreferences.getString(KEY_ACCESS_TOKEN, null)

    var signedInUser: SignedInUser? = encryptedPreferences.getString(KEY_SIGNED_IN_USER, null)
        ?.let { signedInUserAdapter.fromJson(it) }
        private set

    /**
     * The sign-in that waits for its two-step verification code.
     */
    private var mfaSession: String? = null

    var mfaMethod: MFAMethod? = null
        private set

    var mfaPhoneNumber: String? = null
        private set

    val isSignedIn: Boolean
        get() = signedInUser != null

    val mustConfirmSignIn: Boolean
        get() = mfaSession != null

    /**
     * A sign-up kept its address and password, so the user can be signed in once the address is
     * confirmed.
     */
    val canSignIn: Boolean
        get() = getEmailAddress() != null && encryptedPreferences.getString(KEY_PASSWORD, null) != null

    val hasEmailAddress: Boolean
        get() = getEmailAddress() != null

    /**
     * Users that may approve or deny others may create restricted groups.
     */
    val canApproveOrDenyUsers: Boolean
        get() = signedInUser?.canCreateOrEditRestrictedGroups == true

    /**
     * Only approved users see the groups; approved users may report content.
     */
    val canSeeGroups: Boolean
        get() = signedInUser?.canReportUGC == true

    /**
     * Only these two APIs are given the stored token here. The other repositories get it in
     * addObserver.
     */
    init {
        userApi.setAccessToken(accessToken)
        deviceTokenApi.setAccessToken(accessToken)
    }

    /**
     * A new observer is handed the current access token right away.
     */
    fun addObserver(observer: Observer) {
        observers = observers + observer
        observer.onAccessTokenUpdated(accessToken)
    }

    fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    fun getEmailAddress(): String? = encryptedPreferences.getString(KEY_EMAIL_ADDRESS, null)

    // Sign in and out

    suspend fun signIn(emailAddress: String, password: String) {
        // The address is stored before the call, so it stays even when sign-in fails.
        encryptedPreferences.edit().putString(KEY_EMAIL_ADDRESS, emailAddress).apply()
        completeSignIn(sessionApi.signIn(emailAddress, password))
    }

    /**
     * Signs in with the address and password of the sign-up, once the address is confirmed.
     */
    suspend fun signInAfterEmailAddressConfirmation() {
        // Throws when no address or password is stored; canSignIn tells whether both are.
        signIn(getEmailAddress()!!, encryptedPreferences.getString(KEY_PASSWORD, null)!!)
    }

    /**
     * Confirms a sign-in that needs two-step verification with the code that was sent.
     */
    suspend fun confirmSignIn(confirmationCode: String) {
        // Throws when no sign-in waits for a code; mustConfirmSignIn tells whether one does.
        completeSignIn(sessionApi.confirmSignIn(mfaSession!!, confirmationCode))
    }

    fun signOut() {
        // The session is cleared before observers are told, so they already find the user signed
        // out.
        clearSession()
        observers.forEach { it.onSignedOut() }
    }

    // Accounts and passwords

    suspend fun signUp(emailAddress: String, password: String) {
        sessionApi.signUp(emailAddress, password)
        // The address and password are stored only once the sign-up call succeeds.
        encryptedPreferences.edit()
            .putString(KEY_EMAIL_ADDRESS, emailAddress)
            .putString(KEY_PASSWORD, password)
            .apply()
    }

    suspend fun checkEmailAddress(emailAddress: String): CheckEmailAddressResponse =
        sessionApi.checkEmailAddress(emailAddress)

    suspend fun resendConfirmationCode(emailAddress: String) = sessionApi.resendConfirmationCode(emailAddress)

    suspend fun sendForgotPasswordEmail(emailAddress: String) = sessionApi.sendForgotPasswordEmail(emailAddress)

    suspend fun confirmNewPassword(confirmationCode: String, emailAddress: String, password: String) =
        sessionApi.confirmNewPassword(confirmationCode, emailAddress, password)

    fun resetEmailAddressAndPassword() {
        encryptedPreferences.edit().remove(KEY_EMAIL_ADDRESS).remove(KEY_PASSWORD).apply()
    }

    // The signed-in user

    suspend fun refreshSignedInUser() {
        setSignedInUser(session.withAccessToken { userApi.getSignedInUser() })
    }

    suspend fun updateUser(updateUserProperties: UpdateUserProperties) {
        setSignedInUser(session.withAccessToken { userApi.updateSignedInUser(updateUserProperties) })
    }

    suspend fun updateUserImage(image: LocalImage, fullSizePhoto: File, thumbnailFile: File) {
        val remoteImage = session.withAccessToken { userApi.updateSignedInUserImage(fullSizePhoto, thumbnailFile) }
        setSignedInUser(signedInUser?.copy(image = remoteImage))
    }

    /**
     * Registers the push token of this device for the signed-in user (the current one when none
     * is given); a failure is only logged.
     */
    suspend fun tryUpdateDeviceToken(token: String? = null) {
        if (!isSignedIn) return
        try {
            // A failure to get the push token is caught and logged like a failed registration.
            val deviceToken = token ?: FirebaseMessaging.getInstance().getTokenAsync()
            session.withAccessToken { deviceTokenApi.addDeviceToken(deviceToken, deviceId) }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // Tokens

    /**
     * A new access token for the refresh token; a revoked refresh token ends the session.
     */
    suspend fun refreshAccessToken() {
        val refreshToken = encryptedPreferences.getString(KEY_REFRESH_TOKEN, null)
        try {
            // A missing refresh token throws before any call is made.
            setAccessToken(sessionApi.refreshAccessToken(refreshToken!!).accessToken)
        } catch (exception: UnauthorizedException) {
            // Only a revoked refresh token ends the session. The exception is rethrown either way,
            // so the block in Session is not run a second time.
            if (exception.type == DonkeyApiErrorTypes.REFRESH_TOKEN_REVOKED) {
                clearSession()
                observers.forEach { it.onSessionInvalidated() }
            }
            throw exception
        }
    }

    private suspend fun completeSignIn(signInResponse: SignInResponse) {
        // The two-step values are overwritten on each sign-in, and cleared when the response has
        // none.
        mfaSession = signInResponse.mfaSession
        mfaMethod = signInResponse.mfaMethod
        mfaPhoneNumber = signInResponse.mfaPhoneNumber
        // Without an access token the sign-in waits for its code; stored tokens and password are
        // untouched.
        val accessToken = signInResponse.accessToken ?: return
        // Once signed in, the sign-up password is no longer kept.
        encryptedPreferences.edit()
            .putString(KEY_REFRESH_TOKEN, signInResponse.refreshToken)
            .remove(KEY_PASSWORD)
            .apply()
        // The token is set before the user is fetched, because that call needs it.
        setAccessToken(accessToken)
        refreshSignedInUser()
    }

    private fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
        // Putting null removes the key from the preferences.
        encryptedPreferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply()
        userApi.setAccessToken(accessToken)
        deviceTokenApi.setAccessToken(accessToken)
        observers.forEach { it.onAccessTokenUpdated(accessToken) }
    }

    private fun setSignedInUser(signedInUser: SignedInUser?) {
        this.signedInUser = signedInUser
        encryptedPreferences.edit()
            .putString(KEY_SIGNED_IN_USER, signedInUser?.let { signedInUserAdapter.toJson(it) })
            .apply()
        observers.forEach { it.onSignedInUserUpdated(signedInUser) }
    }

    private fun clearSession() {
        mfaSession = null
        mfaMethod = null
        mfaPhoneNumber = null
        // The email address is kept, so hasEmailAddress stays true after sign-out.
        encryptedPreferences.edit().remove(KEY_REFRESH_TOKEN).apply()
        // Observers hear that the token is null before they hear that the user is null.
        setAccessToken(null)
        setSignedInUser(null)
    }

    private companion object {
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_SIGNED_IN_USER = "signed_in_user"
        const val KEY_EMAIL_ADDRESS = "email_address"
        const val KEY_PASSWORD = "password"
    }
}
