package app.quanonex.church.repository

import app.quanonex.church.model.SignedInUser

/**
 * The signed-in user's session. Observers hear of new access tokens and of the user signing out.
 */
class SessionRepository {

    interface Observer {
        fun onAccessTokenUpdated(accessToken: String?) = Unit
        fun onAccountDeleted() = Unit
        fun onSessionInvalidated() = Unit
        fun onSignedOut() = Unit
        fun onSignedInUserUpdated(signedInUser: SignedInUser?) = Unit
    }

    private var observers: Set<Observer> = emptySet()

    fun addObserver(observer: Observer) {
        observers = observers + observer
    }

    fun removeObserver(observer: Observer) {
        observers = observers - observer
    }
}
