// Stands in for App Center's SessionContext.SessionInfo: a stored session, written as "<time>/<uuid>/<app launch time>".
package app.session

import java.util.UUID

class SessionInfo(private val timestamp: Long, private val sessionId: UUID?, private val appLaunchTimestamp: Long) {
    override fun toString(): String = "$timestamp/${sessionId ?: ""}/$appLaunchTimestamp"
}
