package app.quanonex.church.api.session

import androidx.annotation.Keep

import app.quanonex.church.model.MFAMethod

/**
 * Kept so shrinking does not rename fields that become the JSON keys of the requests and
 * responses.
 */
@Keep
data class SignInBody(
    val emailAddress: String,
    val password: String
)

/**
 * The mfaSession comes from a SignInResponse of signIn.
 */
@Keep
data class ConfirmSignInBody(
    val mfaSession: String,
    val confirmationCode: String
)

@Keep
data class RefreshAccessTokenBody(
    val refreshToken: String
)

@Keep
data class EmailAddressBody(
    val emailAddress: String
)

@Keep
data class ConfirmationCodeBody(
    val emailAddress: String,
    val confirmationCode: String
)

@Keep
data class NewPasswordBody(
    val emailAddress: String,
    val confirmationCode: String,
    val password: String
)

/**
 * Either the tokens of a sign-in, or (with two-step verification) the MFA session to confirm, with
 * the method and the phone number the code went to.
 */
@Keep
data class SignInResponse(
    val accessToken: String?,
    val refreshToken: String?,
    val mfaSession: String?,
    val mfaMethod: MFAMethod?,
    val mfaPhoneNumber: String?
)

/**
 * A refresh returns only a new access token, so the stored refresh token stays in use.
 */
@Keep
data class AccessTokenResponse(
    val accessToken: String
)

/**
 * isConfirmed only matters when isRegistered is true.
 */
@Keep
data class CheckEmailAddressResponse(
    val isRegistered: Boolean,
    val isConfirmed: Boolean
)
