// Part of the stand-in backend (see BackendServer.kt): the users behind api/user.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.giving.BalanceResponse
import app.quanonex.church.model.UpdateUserProperties

class UserRoutes(private val server: BackendServer) {

    private val store = server.store

    fun register() {
        server.route("GET", "v1/users/me") { store.signedInUser(it.account) }
        server.route("PATCH", "v1/users/me") { call ->
            val account = call.account
            val body = call.json(UpdateUserProperties::class.java)
            val hadProfile = !account.firstName.isNullOrBlank() && !account.lastName.isNullOrBlank()
            account.firstName = body.firstName
            account.lastName = body.lastName
            account.functions = body.functions
            account.about = body.about
            account.birthday = body.birthday
            account.address = body.address
            account.isEmailAddressHidden = body.isEmailAddressHidden
            account.mobilePhoneNumber = body.mobilePhoneNumber
            account.phoneNumber = body.phoneNumber
            // Once a new user has a profile, the church's admins hear of the registration.
            if (!hadProfile && !account.firstName.isNullOrBlank() && !account.lastName.isNullOrBlank() && !account.isApproved) {
                store.accounts.values.filter { it.isAdmin }.forEach {
                    store.notify(it.id, "USER_REGISTERED", senderId = account.id, groupId = store.homeGroup.id)
                }
            }
            store.signedInUser(account)
        }
        server.route("PUT", "v1/users/me/image") { call ->
            val account = call.account
            val image = call.multipart.files("imageFile").firstOrNull() ?: throw invalid()
            store.storeImage(image, call.multipart.files("thumbnailFile").firstOrNull()).also { account.image = it }
        }
        server.route("GET", "v1/users") { call ->
            val account = call.account
            val isApproved = call.query("isApproved")?.toBoolean() ?: true
            if (!isApproved && !account.isAdmin) throw ApiError(403, DonkeyApiErrorTypes.PERMISSION_DENIED)
            store.accounts.values
                .filter { it.isConfirmed && it.isApproved == isApproved && !it.firstName.isNullOrBlank() }
                .map { store.minimalUser(it) }
        }
        server.route("GET", "v1/users/{userId}") { call ->
            call.userId
            store.user(accountOf(call.path("userId")))
        }
        server.route("DELETE", "v1/users/{userId}") { call ->
            val userId = call.path("userId")
            if (userId != call.userId && !call.account.isAdmin) throw ApiError(403, DonkeyApiErrorTypes.PERMISSION_DENIED)
            accountOf(userId)
            server.tokens.revoke(userId)
            store.accounts.remove(userId)
            store.groups.values.forEach { it.members.remove(userId) }
            Unit
        }
        server.route("GET", "v1/users/{userId}/balance") { call ->
            call.userId
            BalanceResponse(accountOf(call.path("userId")).balance)
        }
    }

    private fun accountOf(userId: String) = store.accounts[userId] ?: throw ApiError(404, DonkeyApiErrorTypes.USER_NOT_FOUND)

    private fun invalid() = ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
}
