package app.quanonex.church.repository

import app.quanonex.church.api.user.UserApi
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.User
import app.quanonex.church.user.MinimalUser

/**
 * The users of the church and the registered users that wait for approval.
 */
class UserRepository(
    private val userApi: UserApi,
    private val sessionRepository: SessionRepository,
    private val session: Session
) : SessionRepository.Observer {

    interface Observer {
        fun onUsersUpdated() = Unit
    }

    private var observers = setOf<Observer>()
    private var signedInUser: SignedInUser? = null

    var unapprovedUsers = listOf<MinimalUser>()
        private set

    fun addObserver(observer: Observer) {
        observers = observers + observer
    }

    fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    /**
     * Loads the users that wait for approval; only for a user who may approve or deny them.
     */
    suspend fun getUnapprovedUsersIfAllowed() {
        // For anyone else the list and observers are left as they are.
        if (!sessionRepository.canApproveOrDenyUsers) return
        unapprovedUsers = session.withAccessToken { userApi.getUsers(false) }
        observers.forEach { it.onUsersUpdated() }
    }

    suspend fun getUser(userId: String): User = session.withAccessToken { userApi.getUser(userId) }

    /**
     * A user deletes their own account; an admin (who may approve or deny users) deletes others too.
     */
    fun canDeleteUser(userId: String?) =
        userId != null && (userId == signedInUser?._id || sessionRepository.canApproveOrDenyUsers)

    suspend fun deleteUser(userId: String) {
        session.withAccessToken { userApi.deleteUser(userId) }
        // Only the list of users waiting for approval is updated; results of getUser are not kept
        // here.
        unapprovedUsers = unapprovedUsers.filterNot { it.id == userId }
        observers.forEach { it.onUsersUpdated() }
    }

    suspend fun hasBalance(userId: String): Boolean =
        session.withAccessToken { userApi.getBalance(userId) }.balance > 0

    /**
     * The users by the first letter of the last word of their last name, so "van den Berg" is
     * under "b"; the keys in alphabetical order, the users in each by last and first name.
     */
    suspend fun mapByAlphabeticKey(users: List<MinimalUser>): Map<String, List<MinimalUser>> {
        // For "van den Berg" this gives "berg". A blank last name gives "", so such users sit
        // under the key "".
        fun wordToSortOn(user: MinimalUser) =
            user.lastName.split(" ").lastOrNull { it.isNotBlank() }.orEmpty().lowercase()
        return users
            .sortedWith(compareBy({ wordToSortOn(it) }, { it.firstName.lowercase() }))
            .groupBy { wordToSortOn(it).take(1) }
            .toSortedMap()
    }

    override fun onAccessTokenUpdated(accessToken: String?) {
        userApi.setAccessToken(accessToken)
    }

    override fun onSignedInUserUpdated(signedInUser: SignedInUser?) {
        this.signedInUser = signedInUser
    }

    override fun onAccountDeleted() {
        unapprovedUsers = emptyList()
    }

    override fun onSessionInvalidated() {
        unapprovedUsers = emptyList()
    }

    override fun onSignedOut() {
        unapprovedUsers = emptyList()
    }
}
