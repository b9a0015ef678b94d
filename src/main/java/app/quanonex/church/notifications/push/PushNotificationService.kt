/*
 * Declares the contract between a lifecycle-observable push service and the object that drives it.
 * The service supplies callbacks through Delegate, reads the Church through DataSource, and
 * exposes one show method per notification kind.
 */
package app.quanonex.church.notifications.push

import app.quanonex.church.common.ui.ObservableLifecycleService
import app.quanonex.church.model.Church
import app.quanonex.church.notifications.push.payloads.CommentOnPostNotificationPayload
import app.quanonex.church.notifications.push.payloads.LikeOnPostNotificationPayload
import app.quanonex.church.notifications.push.payloads.PostPlacedInGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessDeniedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessGrantedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAddedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserRegisteredNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserRequestedAccessToGroupPayload
import com.google.firebase.messaging.RemoteMessage

interface PushNotificationService : ObservableLifecycleService {

    /**
     * Must be assigned before the service reads it; a non-null var has no default.
     */
    var dataSource: DataSource

    /**
     * Receives incoming messages and token changes from the service.
     */
    var delegate: Delegate

    /**
     * Gates the unread-notification reload in the controller.
     */
    fun isMainPageCreated(): Boolean

    fun showCommentOnPostNotification(payload: CommentOnPostNotificationPayload)

    fun showLikeOnPostNotification(payload: LikeOnPostNotificationPayload)

    fun showPostPlacedInGroupNotification(payload: PostPlacedInGroupNotificationPayload)

    fun showUserAccessDeniedToGroupNotification(payload: UserAccessDeniedToGroupNotificationPayload)

    fun showUserAccessGrantedToGroupNotification(payload: UserAccessGrantedToGroupNotificationPayload)

    fun showUserAddedToGroupNotification(payload: UserAddedToGroupNotificationPayload)

    /**
     * Takes no payload, matching the empty payload built for this type.
     */
    fun showUserApprovedNotification()

    fun showUserRegisteredNotification(payload: UserRegisteredNotificationPayload)

    fun showUserRequestedAccessToGroupNotification(payload: UserRequestedAccessToGroupPayload)

    // MARK: Data source

    interface DataSource {

        // Gives the service the Church it works with.
        fun church(): Church

    }

    // MARK: Delegate

    interface Delegate {

        /**
         * Called with each push message; the receiver decides whether anything is shown.
         */
        fun onMessageReceived(message: RemoteMessage)

        /**
         * Called with a new device token string.
         */
        fun onNewTokenReceived(token: String)

    }

}
