// Part of the stand-in backend (see BackendServer.kt): a plain stand-in for the sign-in service
// behind api/session (accounts, e-mailed codes, two-step verification, tokens). Codes are not
// mailed: a test reads them with BackendServer.lastCodeSentTo.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.session.AccessTokenResponse
import app.quanonex.church.api.session.CheckEmailAddressResponse
import app.quanonex.church.api.session.ConfirmSignInBody
import app.quanonex.church.api.session.ConfirmationCodeBody
import app.quanonex.church.api.session.EmailAddressBody
import app.quanonex.church.api.session.NewPasswordBody
import app.quanonex.church.api.session.RefreshAccessTokenBody
import app.quanonex.church.api.session.SignInBody
import app.quanonex.church.api.session.SignInResponse
import app.quanonex.church.model.MFAMethod
import app.quanonex.church.model.PasswordValidationError
import app.quanonex.church.model.PasswordValidator

class SessionRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("POST", "v1/sessions") { signIn(it.json(SignInBody::class.java)) }
        server.route("POST", "v1/sessions/mfa") { confirmSignIn(it.json(ConfirmSignInBody::class.java)) }
        server.route("POST", "v1/sessions/refresh") {
            AccessTokenResponse(server.tokens.refresh(it.json(RefreshAccessTokenBody::class.java).refreshToken))
        }
        server.route("POST", "v1/accounts") { signUp(it.json(SignInBody::class.java)) }
        server.route("GET", "v1/accounts/check") { call ->
            val account = store.accountByEmail(call.query("emailAddress") ?: throw invalid())
            CheckEmailAddressResponse(isRegistered = account != null, isConfirmed = account?.isConfirmed == true)
        }
        server.route("POST", "v1/accounts/confirm") { call ->
            val body = call.json(ConfirmationCodeBody::class.java)
            val account = accountOf(body.emailAddress)
            store.useCode(account.emailAddress, "confirm", body.confirmationCode)
            account.isConfirmed = true
        }
        server.route("POST", "v1/accounts/confirmation-code") { call ->
            val account = accountOf(call.json(EmailAddressBody::class.java).emailAddress)
            if (account.isConfirmed) throw invalid()
            store.issueCode(account.emailAddress, "confirm", server.codeLifetimeMillis)
            Unit
        }
        server.route("POST", "v1/accounts/forgot-password") { call ->
            val account = accountOf(call.json(EmailAddressBody::class.java).emailAddress)
            store.issueCode(account.emailAddress, "reset", server.codeLifetimeMillis)
            Unit
        }
        server.route("POST", "v1/accounts/new-password") { call ->
            val body = call.json(NewPasswordBody::class.java)
            val account = accountOf(body.emailAddress)
            checkPassword(body.password)
            store.useCode(account.emailAddress, "reset", body.confirmationCode)
            account.password = body.password
            // Whoever could read the reset code owns the address.
            account.isConfirmed = true
        }
    }

    private fun signIn(body: SignInBody): SignInResponse {
        val account = store.accountByEmail(body.emailAddress)
        if (account == null || account.password != body.password) {
            throw ApiError(401, DonkeyApiErrorTypes.INVALID_USERNAME_OR_PASSWORD)
        }
        if (!account.isConfirmed) throw ApiError(401, DonkeyApiErrorTypes.NOT_AUTHORIZED_EXCEPTION)
        val phoneNumber = account.mfaPhoneNumber
        if (phoneNumber != null) {
            // The code would go by SMS; the stand-in keeps it as the last code sent to the address.
            val mfaSession = "mfa-" + store.newId()
            store.issueCode(account.emailAddress, "mfa", server.codeLifetimeMillis)
            store.mfaSessions[mfaSession] =
                Store.MfaSession(account.id, account.emailAddress, System.currentTimeMillis() + server.codeLifetimeMillis)
            return SignInResponse(null, null, mfaSession, MFAMethod.SMS_MFA, phoneNumber)
        }
        val (accessToken, refreshToken) = server.tokens.signIn(account.id)
        return SignInResponse(accessToken, refreshToken, null, null, null)
    }

    private fun confirmSignIn(body: ConfirmSignInBody): SignInResponse {
        val session = store.mfaSessions[body.mfaSession]
        if (session == null || System.currentTimeMillis() >= session.expiresAt) {
            throw ApiError(401, DonkeyApiErrorTypes.INVALID_MFA_SESSION)
        }
        store.useCode(session.emailAddress, "mfa", body.confirmationCode)
        store.mfaSessions.remove(body.mfaSession)
        val (accessToken, refreshToken) = server.tokens.signIn(session.userId)
        return SignInResponse(accessToken, refreshToken, null, null, null)
    }

    private fun signUp(body: SignInBody) {
        val emailAddress = body.emailAddress.trim()
        if (!emailAddress.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw invalid()
        checkPassword(body.password)
        val existing = store.accountByEmail(emailAddress)
        if (existing != null && existing.isConfirmed) throw invalid()
        val account = existing ?: Store.Account(store.newId(), emailAddress, body.password, false, false, false, null, 0.0)
            .also { store.accounts[it.id] = it }
        account.password = body.password
        store.issueCode(account.emailAddress, "confirm", server.codeLifetimeMillis)
    }

    private fun checkPassword(password: String) {
        if (PasswordValidator().validate(password) != PasswordValidationError.NONE) throw invalid()
    }

    private fun accountOf(emailAddress: String) =
        store.accountByEmail(emailAddress) ?: throw ApiError(404, DonkeyApiErrorTypes.USER_NOT_FOUND)

    private fun invalid() = ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
}
