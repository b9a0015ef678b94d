package app.quanonex.church.api.session

import androidx.annotation.Keep

/**
 * Api for accounts and sign-in: signing up and confirming the e-mail address, signing in (with
 * two-step verification when the account has it), new access tokens and forgotten passwords. No
 * call needs an access token.
 */
@Keep
interface SessionApi {

    /**
     * Signs in. The response holds the tokens, or, when the account has two-step verification,
     * only the MFA session to confirm with [confirmSignIn].
     */
    suspend fun signIn(emailAddress: String, password: String): SignInResponse

    /**
     * Confirms a sign-in with the code sent for its MFA session.
     */
    suspend fun confirmSignIn(mfaSession: String, confirmationCode: String): SignInResponse

    /**
     * A new access token for the refresh token of a sign-in.
     */
    suspend fun refreshAccessToken(refreshToken: String): AccessTokenResponse

    /**
     * Creates an account; the server e-mails a confirmation code to the address.
     */
    suspend fun signUp(emailAddress: String, password: String)

    /**
     * Whether an account exists for the address and whether its address is confirmed.
     */
    suspend fun checkEmailAddress(emailAddress: String): CheckEmailAddressResponse

    /**
     * Confirms the address with the code that was e-mailed to it.
     */
    suspend fun confirmEmailAddress(emailAddress: String, confirmationCode: String)

    /**
     * Sends the e-mail confirmation code to the address again.
     */
    suspend fun resendConfirmationCode(emailAddress: String)

    /**
     * E-mails a code to choose a new password with.
     */
    suspend fun sendForgotPasswordEmail(emailAddress: String)

    /**
     * Sets the new password with the code from sendForgotPasswordEmail. The code comes first here,
     * but the address comes first in NewPasswordBody.
     */
    suspend fun confirmNewPassword(confirmationCode: String, emailAddress: String, password: String)
}
