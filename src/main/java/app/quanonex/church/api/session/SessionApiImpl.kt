/*
 * Maps each account and sign-in call of SessionApi onto a Retrofit interface under v1/sessions and
 * v1/accounts, and wraps every call in withExceptionHandler. Plain arguments are packed into the
 * small bodies of SessionBodies, which become the JSON request bodies; only checkEmailAddress
 * sends its address as a query parameter. BackendClient is built without an authorization
 * interceptor, and the class has no setAccessToken.
 */
package app.quanonex.church.api.session

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.BackendClient

/**
 * Retrofit implementation for [SessionApi]
 */
@Keep
class SessionApiImpl(
    baseUrl: String,
    resources: Resources,
) : BackendClient(baseUrl, resources), SessionApi {

    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun signIn(emailAddress: String, password: String) = withExceptionHandler {
        // Returns the reply unchanged, so callers must check whether it holds tokens or only an
        // MFA session.
        api.signIn(SignInBody(emailAddress, password))
    }

    override suspend fun confirmSignIn(mfaSession: String, confirmationCode: String) = withExceptionHandler {
        api.confirmSignIn(ConfirmSignInBody(mfaSession, confirmationCode))
    }

    override suspend fun refreshAccessToken(refreshToken: String) = withExceptionHandler {
        api.refreshAccessToken(RefreshAccessTokenBody(refreshToken))
    }

    override suspend fun signUp(emailAddress: String, password: String) = withExceptionHandler {
        // Sign-up reuses SignInBody, since both send an address and a password under the same
        // field names.
        api.signUp(SignInBody(emailAddress, password))
    }

    override suspend fun checkEmailAddress(emailAddress: String) = withExceptionHandler {
        // A GET with the address in the query string; this is the one call here without a body.
        api.checkEmailAddress(emailAddress)
    }

    override suspend fun confirmEmailAddress(emailAddress: String, confirmationCode: String) = withExceptionHandler {
        api.confirmEmailAddress(ConfirmationCodeBody(emailAddress, confirmationCode))
    }

    override suspend fun resendConfirmationCode(emailAddress: String) = withExceptionHandler {
        api.resendConfirmationCode(EmailAddressBody(emailAddress))
    }

    override suspend fun sendForgotPasswordEmail(emailAddress: String) = withExceptionHandler {
        api.sendForgotPasswordEmail(EmailAddressBody(emailAddress))
    }

    override suspend fun confirmNewPassword(confirmationCode: String, emailAddress: String, password: String) =
        withExceptionHandler {
            // NewPasswordBody takes the address first and the code second, the reverse of this
            // method's parameter order, so the arguments are reordered here.
            api.confirmNewPassword(NewPasswordBody(emailAddress, confirmationCode, password))
        }

    /**
     * Retrofit API
     */
    interface Api {

        @POST("v1/sessions")
        suspend fun signIn(@Body signInBody: SignInBody): SignInResponse

        @POST("v1/sessions/mfa")
        suspend fun confirmSignIn(@Body confirmSignInBody: ConfirmSignInBody): SignInResponse

        @POST("v1/sessions/refresh")
        suspend fun refreshAccessToken(@Body refreshAccessTokenBody: RefreshAccessTokenBody): AccessTokenResponse

        @POST("v1/accounts")
        suspend fun signUp(@Body signUpBody: SignInBody)

        @GET("v1/accounts/check")
        suspend fun checkEmailAddress(@Query("emailAddress") emailAddress: String): CheckEmailAddressResponse

        @POST("v1/accounts/confirm")
        suspend fun confirmEmailAddress(@Body confirmationCodeBody: ConfirmationCodeBody)

        @POST("v1/accounts/confirmation-code")
        suspend fun resendConfirmationCode(@Body emailAddressBody: EmailAddressBody)

        @POST("v1/accounts/forgot-password")
        suspend fun sendForgotPasswordEmail(@Body emailAddressBody: EmailAddressBody)

        @POST("v1/accounts/new-password")
        suspend fun confirmNewPassword(@Body newPasswordBody: NewPasswordBody)
    }
}
