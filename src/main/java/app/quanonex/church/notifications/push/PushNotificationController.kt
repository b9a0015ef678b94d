/*
 * Turns incoming push messages into shown notifications and sticky events, and forwards new device
 * tokens to the session repository. On construction it registers itself as the service's data
 * source and delegate and starts observing the service's lifecycle. When the service is destroyed,
 * it cancels its coroutine scope and stops observing. Each message is dropped when signed out.
 * Otherwise its "type" entry picks a branch, its "payload" entry is parsed from JSON with Moshi,
 * and the resulting payload is both shown by the service and posted as a sticky event.
 */
package app.quanonex.church.notifications.push

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.eventbus.postStickyEvent
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.ServiceLifecycleObserver
import app.quanonex.church.common.ui.observe
import app.quanonex.church.common.ui.stopObserving
import app.quanonex.church.model.Church
import app.quanonex.church.notifications.NotificationRepository
import app.quanonex.church.notifications.NotificationType
import app.quanonex.church.notifications.toNotificationType
import app.quanonex.church.notifications.push.payloads.CommentOnPostNotificationPayload
import app.quanonex.church.notifications.push.payloads.LikeOnPostNotificationPayload
import app.quanonex.church.notifications.push.payloads.PostPlacedInGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessDeniedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessGrantedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAddedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserApprovedNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserRegisteredNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserRequestedAccessToGroupPayload
import app.quanonex.church.repository.SessionRepository
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Implements both service callback roles and runs coroutines in a MainScope, whose job lives until
 * onServiceDestroy cancels it.
 */
class PushNotificationController(
    private val service: PushNotificationService,
    private val sessionRepository: SessionRepository,
    private val notificationRepository: NotificationRepository,
    private val church: Church,
) :
    PushNotificationService.DataSource, PushNotificationService.Delegate, ServiceLifecycleObserver,
    CoroutineScope by MainScope() {

    /**
     * A getter rather than a stored value, so each message is checked against the session state at
     * the moment it arrives.
     */
    private val isSignedIn: Boolean
        get() = sessionRepository.isSignedIn

    init {
        // These assignments run during construction, so the service's data source and delegate
        // point at this controller before the controller starts observing the service.
        service.dataSource = this
        service.delegate = this
        observe(service)
    }

    override fun onServiceDestroy() {
        super.onServiceDestroy()
        // Cancels the MainScope job, so coroutines started in this scope are cancelled with the
        // service.
        coroutineContext.cancel()
        // Undoes the observe call made in init.
        stopObserving(service)
    }

    // DataSource

    override fun church(): Church {
        // Returns the Church passed to the constructor, unchanged.
        return church
    }

    // Delegate

    override fun onMessageReceived(message: RemoteMessage) {
        // Don't show notifications when the user is not signed in
        if (!isSignedIn) {
            // A signed-out user gets no notification, no sticky event and no unread reload.
            return
        }
        // If the "type" entry is missing or toNotificationType yields null, the chain stops and
        // nothing else happens, not even the unread reload.
        message.data["type"]
            ?.toNotificationType()
            ?.also { notificationType ->
                loadUnreadNotificationsIfNeeded()
                // The unread reload has already been requested at this point, so it happens even
                // when a branch below returns early because its payload is missing or unparseable.
                when (notificationType) {
                    NotificationType.USER_REGISTERED -> {
                        // A missing "payload" entry, a parse exception, or a null result from
                        // fromJson all end up as null. The elvis return then leaves
                        // onMessageReceived without showing anything or posting an event.
                        val payload = message.data["payload"]?.let { jsonString ->
                            try {
                                moshi.adapter(UserRegisteredNotificationPayload::class.java)
                                    .fromJson(jsonString)
                            }
                            catch (e: Exception) {
                                // The error is only printed. Returning null routes it into the
                                // early return below.
                                e.printStackTrace()
                                null
                            }
                        } ?: return
                        // The notification is shown before the payload is posted as a sticky
                        // event, and both use the same parsed object.
                        service.showUserRegisteredNotification(payload)
                        postStickyEvent(payload)
                    }
                    NotificationType.USER_APPROVED -> {
                        // This type needs no data, so the message's "payload" entry is ignored and
                        // an empty payload object is posted instead.
                        val payload = UserApprovedNotificationPayload()
                        service.showUserApprovedNotification()
                        postStickyEvent(payload)
                    }
                    // The remaining branches follow the same parse, show and post sequence, each
                    // with its own payload class and matching show method.
                    NotificationType.USER_ADDED_TO_GROUP -> {
                        val payload = message.data["payload"]?.let { jsonString ->
                            try {
                                moshi.adapter(UserAddedToGroupNotificationPayload::class.java)
                                    .fromJson(jsonString)
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } ?: return
                        service.showUserAddedToGroupNotification(payload)
                        postStickyEvent(payload)
                    }
                    NotificationType.USER_REQUESTED_ACCESS_TO_GROUP -> {
                        val payload = message.data["payload"]?.let { jsonString ->
                            try {
                                moshi.adapter(UserRequestedAccessToGroupPayload::class.java)
                                    .fromJson(jsonString)
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } ?: return
                        service.showUserRequestedAccessToGroupNotification(payload)
                        postStickyEvent(payload)
                    }
                    NotificationType.USER_ACCESS_GRANTED_TO_GROUP -> {
                        val payload = message.data["payload"]?.let { jsonString ->
                            try {
                                moshi.adapter(UserAccessGrantedToGroupNotificationPayload::class.java)
                                    .fromJson(jsonString)
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } ?: return
                        service.showUserAccessGrantedToGroupNotification(payload)
                        postStickyEvent(payload)
                    }
                    NotificationType.USER_ACCESS_DENIED_TO_GROUP -> {
                        val payload = message.data["payload"]?.let { jsonString ->
                            try {
                                moshi.adapter(UserAccessDeniedToGroupNotificationPayload::class.java)
                                    .fromJson(jsonString)
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } ?: return
                        service.showUserAccessDeniedToGroupNotification(payload)
                        postStickyEvent(payload)
                    }
                    NotificationType.POST_PLACED_IN_GROUP -> {
                        val payload = message.data["payload"]?.let { jsonString ->
                            try {
                                moshi.adapter(PostPlacedInGroupNotificationPayload::class.java)
                                    .fromJson(jsonString)
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } ?: return
                        service.showPostPlacedInGroupNotification(payload)
                        postStickyEvent(payload)
                    }
                    NotificationType.COMMENT_ON_POST -> {
                        val payload = message.data["payload"]?.let { jsonString ->
                            try {
                                moshi.adapter(CommentOnPostNotificationPayload::class.java)
                                    .fromJson(jsonString)
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } ?: return
                        service.showCommentOnPostNotification(payload)
                        postStickyEvent(payload)
                    }
                    // The message type POST_LIKED maps to the like-on-post payload class and the
                    // showLikeOnPostNotification method.
                    NotificationType.POST_LIKED -> {
                        val payload = message.data["payload"]?.let { jsonString ->
                            try {
                                moshi.adapter(LikeOnPostNotificationPayload::class.java)
                                    .fromJson(jsonString)
                            }
                            catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } ?: return
                        service.showLikeOnPostNotification(payload)
                        postStickyEvent(payload)
                    }
                }
            }
    }

    /**
     * Unlike messages, token updates are forwarded whether or not the user is signed in.
     */
    override fun onNewTokenReceived(token: String) {
        launchWithSupervisorScope {
            // Runs inside a coroutine, so the callback returns without waiting for the repository
            // call to finish.
            sessionRepository.tryUpdateDeviceToken(token)
        }
    }

    private fun loadUnreadNotificationsIfNeeded() {
        // Unread notifications are only reloaded once the main page has been created
        if (service.isMainPageCreated()) {
            notificationRepository.loadUnreadNotifications()
        }
    }
}
