/*
 * Turns push events into Android notifications. The Firebase callbacks for messages and new tokens
 * go straight to the delegate, and each show…Notification method builds one notification from an
 * already decoded payload. Each show method follows the same path: it works out a title, a text, a
 * group key and an integer id, gets a builder from defaultNotificationBuilder on one of the
 * companion's channel ids, and then hands it to a private showNotification overload that attaches
 * a tap intent and posts it. The tap data is either a Moshi JSON string of screen parameters or a
 * map of extras holding a JSON copy of the payload. When isAndroidNougatOrLater() holds, most
 * methods also post a second notification with the same group key under a separate id.
 */
package app.quanonex.church.notifications.push

import android.Manifest
import android.app.PendingIntent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build

import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.Intent
import app.quanonex.church.common.extension.android.notificationManager
import app.quanonex.church.common.extension.android.defaultNotificationBuilder
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.extension.os.isAndroidNougatOrLater
import app.quanonex.church.common.mvc.BaseActivity
import app.quanonex.church.common.mvc.BaseNotificationService
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.group.detail.GroupDetailViewImpl
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.model.getDrawable
import app.quanonex.church.notifications.NotificationType
import app.quanonex.church.notifications.push.payloads.CommentOnPostNotificationPayload
import app.quanonex.church.notifications.push.payloads.LikeOnPostNotificationPayload
import app.quanonex.church.notifications.push.payloads.PostPlacedInGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessDeniedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessGrantedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAddedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserRegisteredNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserRequestedAccessToGroupPayload
import app.quanonex.church.notifications.push.payloads.creatorName
import app.quanonex.church.notifications.push.payloads.getGroupNotificationId
import app.quanonex.church.notifications.push.payloads.getName
import app.quanonex.church.notifications.push.payloads.getNotificationId
import app.quanonex.church.notifications.push.payloads.name
import app.quanonex.church.notifications.push.payloads.notificationId
import app.quanonex.church.post.PostType
import app.quanonex.church.post.detail.PostDetailParameters
import app.quanonex.church.post.detail.PostDetailViewImpl

import com.google.firebase.messaging.RemoteMessage

import kotlin.reflect.KClass

/**
 * Members used below, such as getString, resources, application and this as a Context, come from
 * the service base class, and notificationManager comes from an imported extension.
 */
class PushNotificationServiceImpl : BaseNotificationService(), PushNotificationService {

    /**
     * Supplies the church record whose notificationIconResId every builder uses. It is lateinit,
     * so it must be set before the first show call, or reading it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var dataSource: PushNotificationService.DataSource
    /**
     * Receives every message and token. Because it is lateinit, a Firebase callback that arrives
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var delegate: PushNotificationService.Delegate

    /**
     * No parsing happens here; the raw RemoteMessage is forwarded unchanged.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        delegate.onMessageReceived(remoteMessage)
    }

    /**
     * The new registration token is passed on unchanged; nothing is stored in this class.
     */
    override fun onNewToken(token: String) {
        delegate.onNewTokenReceived(token)
    }

    /**
     * Casts application to the app's own Application class, so running under any other Application
     * type throws ClassCastException.
     */
    override fun isMainPageCreated(): Boolean {
        return (application as app.quanonex.church.Application).isMainActivityCreated()
    }

    override fun showCommentOnPostNotification(payload: CommentOnPostNotificationPayload) {
        // The destructuring relies on the payload's component order: group first, then post, then
        // comment.
        val (group, post, comment) = payload

        val contentTitle = getString(
            R.string.notification_comment_on_post_title,
            comment.creatorName(this)
        )
        val contentText = comment.message
        // Using the post id as the group key stacks all comments on one post under a single
        // summary.
        val notificationGroupKey = post._id
        val notificationType = NotificationType.COMMENT_ON_POST
        // The child id comes from the comment, while the summary id below comes from the post.
        // Each comment therefore gets its own notification, and a repeat of the same comment
        // replaces it.
        val notificationId = comment.getNotificationId()

        val notificationBuilder = defaultNotificationBuilder(
            COMMENT_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            contentTitle,
            contentText,
            notificationGroupKey
        )

        // The child passes commentId so the detail screen can target that comment; the summary's
        // parameters below leave it out.
        val parameters = PostDetailParameters(
            groupId = group._id,
            postId = post._id,
            postType = post.type,
            commentId = comment._id,
            isPushNotification = true
        )
        showNotification(
            notificationId,
            PostDetailViewImpl::class,
            notificationType,
            notificationBuilder,
            moshi.adapter(PostDetailParameters::class.java).toJson(parameters)
        )

        // The summary is posted after the child and reuses that child's title and text, so it
        // shows the latest comment.
        if (isAndroidNougatOrLater()) {
            val groupSummaryNotificationId = post.notificationId

            val groupSummaryNotificationBuilder = defaultNotificationBuilder(
                COMMENT_NOTIFICATION_CHANNEL_ID,
                notificationIconResId,
                contentTitle,
                contentText,
                notificationGroupKey,
                true
            )
            val groupSummaryNotificationParameters = PostDetailParameters(
                groupId = group._id,
                postId = post._id,
                postType = post.type,
                isPushNotification = true
            )
            // Reposting under the same post-based id replaces the earlier summary instead of
            // adding another one.
            showNotification(
                groupSummaryNotificationId,
                PostDetailViewImpl::class,
                notificationType,
                groupSummaryNotificationBuilder,
                moshi.adapter(PostDetailParameters::class.java).toJson(groupSummaryNotificationParameters)
            )
        }
    }

    override fun showLikeOnPostNotification(payload: LikeOnPostNotificationPayload) {
        // The liker's name is the title and a fixed string is the text, the reverse of the comment
        // layout.
        val contentTitle = payload.likeCreator.getName()
        val contentText = getString(R.string.notification_like_on_post_title)
        val notificationGroupKey = payload.postId
        val notificationType = NotificationType.POST_LIKED
        // The id is the hash of the post id joined to the liker's name. For example, post "p1"
        // liked by "Ann" gives "p1Ann".hashCode(), so a second like from that name on that post
        // replaces the first. Another name adds a new notification, and two likers with the same
        // name share one.
        val notificationId = "${payload.postId}${payload.likeCreator.getName()}".hashCode()

        val notificationBuilder = defaultNotificationBuilder(
            POST_LIKE_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            contentTitle,
            contentText,
            notificationGroupKey
        )
        // The large icon is decoded from whatever drawable payload.likeType.getDrawable() returns,
        // so each like type shows its own picture.
        val largeIcon = BitmapFactory.decodeResource(resources, payload.likeType.getDrawable())
        notificationBuilder.setLargeIcon(largeIcon)

        // Unlike the comment case, no postType or commentId is passed, so the detail screen gets
        // only the group and post ids.
        val parameters = PostDetailParameters(
            groupId = payload.groupId,
            postId = payload.postId,
            isPushNotification = true
        )
        showNotification(
            notificationId,
            PostDetailViewImpl::class,
            notificationType,
            notificationBuilder,
            moshi.adapter(PostDetailParameters::class.java).toJson(parameters)
        )

        if (isAndroidNougatOrLater()) {
            // The summary id is the hash of the post id alone, so all likes on one post share one
            // summary.
            val groupSummaryNotificationId = payload.postId.hashCode()

            val groupSummaryNotificationBuilder = defaultNotificationBuilder(
                POST_LIKE_NOTIFICATION_CHANNEL_ID,
                notificationIconResId,
                contentTitle,
                contentText,
                notificationGroupKey,
                true
            )
            val groupSummaryNotificationParameters = PostDetailParameters(
                groupId = payload.groupId,
                postId = payload.postId,
                isPushNotification = true
            )
            showNotification(
                groupSummaryNotificationId,
                PostDetailViewImpl::class,
                notificationType,
                groupSummaryNotificationBuilder,
                moshi.adapter(PostDetailParameters::class.java).toJson(groupSummaryNotificationParameters)
            )
        }
    }

    override fun showPostPlacedInGroupNotification(payload: PostPlacedInGroupNotificationPayload) {
        val (post, group) = payload

        // The when is exhaustive over PostType, so adding a type fails to compile until both whens
        // here handle it.
        val contentTitle = when(post.type) {
            PostType.USER  -> getString(R.string.notification_post_placed_in_group_title, post.creatorName(this), group.name)
            PostType.GROUP,
            PostType.FEED  -> getString(R.string.notification_group_post_placed_in_group_title, group.name)
        }
        val message = post.message
        // For USER posts a blank message falls back to a placeholder string; for GROUP and FEED
        // posts it becomes null text.
        val contentText = when(post.type) {
            PostType.USER  -> if (message.isNotNullOrBlank()) message else getString(R.string.notification_empty_post_message_text)
            PostType.GROUP,
            PostType.FEED -> if (message.isNotNullOrBlank()) message else null
        }
        // Using the group id as the key bundles posts in the same group together.
        val notificationGroupKey = group._id
        val notificationType = NotificationType.POST_PLACED_IN_GROUP
        // The child id comes from the post, so reposting the same post replaces its notification.
        val notificationId = post.notificationId

        val notificationBuilder = defaultNotificationBuilder(
            POST_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            contentTitle,
            contentText,
            notificationGroupKey
        )

        val parameters = PostDetailParameters(
            groupId = group._id,
            postId = post._id,
            postType = post.type,
            isPushNotification = true
        )
        showNotification(
            notificationId,
            PostDetailViewImpl::class,
            notificationType,
            notificationBuilder,
            moshi.adapter(PostDetailParameters::class.java).toJson(parameters)
        )

        // The summary id comes from the group, giving one summary per group that each new post
        // there replaces.
        if (isAndroidNougatOrLater()) {
            val groupSummaryNotificationId = group.notificationId

            val groupSummaryNotificationBuilder = defaultNotificationBuilder(
                POST_NOTIFICATION_CHANNEL_ID,
                notificationIconResId,
                contentTitle,
                contentText,
                notificationGroupKey,
                true
            )
            // Unlike the child, the summary opens the main screen with postPlacedInGroupId instead
            // of a single post's detail.
            val groupSummaryNotificationParameters = MainParameters(
                postPlacedInGroupId = group._id
            )
            showNotification(
                groupSummaryNotificationId,
                MainViewImpl::class,
                notificationType,
                groupSummaryNotificationBuilder,
                moshi.adapter(MainParameters::class.java).toJson(groupSummaryNotificationParameters)
            )
        }
    }

    override fun showUserAccessDeniedToGroupNotification(payload: UserAccessDeniedToGroupNotificationPayload) {
        // This type has no title: the builder gets null, and the whole message is in the text.
        val contentText = getString(R.string.notification_user_access_denied_to_group_text, payload.groupName)
        val notificationType = NotificationType.USER_ACCESS_DENIED_TO_GROUP
        // The group key is the type's value, so every denial bundles together no matter which
        // group it concerns.
        val notificationGroupKey = notificationType.value
        val notificationId = payload.notificationId

        val notificationBuilder = defaultNotificationBuilder(
            OTHER_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            null,
            contentText,
            notificationGroupKey
        )

        // The whole payload travels as JSON under EXTRA_USER_ACCESS_DENIED_TO_GROUP, so the main
        // screen must read that key and decode it with the same payload class.
        val extras = mapOf(
            EXTRA_USER_ACCESS_DENIED_TO_GROUP to moshi.adapter(UserAccessDeniedToGroupNotificationPayload::class.java).toJson(payload)
        )
        // A Map argument selects the extras overload of showNotification.
        showNotification(
            notificationId,
            MainViewImpl::class,
            notificationType,
            notificationBuilder,
            extras
        )

        if (isAndroidNougatOrLater()) {
            // The summary id is the hash of the type's name, the same in every run, so a summary
            // from an earlier process is replaced. It carries the same extras as the latest child.
            showNotification(
                notificationType.name.hashCode(),
                MainViewImpl::class,
                notificationType,
                defaultNotificationBuilder(
                    OTHER_NOTIFICATION_CHANNEL_ID,
                    notificationIconResId,
                    null,
                    contentText,
                    notificationGroupKey,
                    true
                ),
                extras
            )
        }
    }

    /**
     * Same shape as the denied case, except that a fixed join-success title is shown above the
     * formatted names.
     */
    override fun showUserAccessGrantedToGroupNotification(payload: UserAccessGrantedToGroupNotificationPayload) {
        val contentTitle = getString(R.string.success_title_groups_join)
        val contentText = getString(R.string.notification_user_access_granted_to_group_text, payload.userFirstName, payload.userLastName, payload.groupName)
        val notificationType = NotificationType.USER_ACCESS_GRANTED_TO_GROUP
        val notificationGroupKey = notificationType.value
        val notificationId = payload.notificationId

        val notificationBuilder = defaultNotificationBuilder(
            OTHER_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            contentTitle,
            contentText,
            notificationGroupKey
        )

        // The granted payload is stored as JSON under its own key, separate from the denied one,
        // so the main screen can tell the two apart.
        val extras = mapOf(
            EXTRA_USER_ACCESS_GRANTED_TO_GROUP to moshi.adapter(UserAccessGrantedToGroupNotificationPayload::class.java).toJson(payload)
        )
        showNotification(
            notificationId,
            MainViewImpl::class,
            notificationType,
            notificationBuilder,
            extras
        )

        // The summary id is the hash of the type's name, so there is one summary for all grants.
        if (isAndroidNougatOrLater()) {
            showNotification(
                notificationType.name.hashCode(),
                MainViewImpl::class,
                notificationType,
                defaultNotificationBuilder(
                    OTHER_NOTIFICATION_CHANNEL_ID,
                    notificationIconResId,
                    contentTitle,
                    contentText,
                    notificationGroupKey,
                    true
                ),
                extras
            )
        }
    }

    override fun showUserAddedToGroupNotification(payload: UserAddedToGroupNotificationPayload) {
        val contentTitle = getString(R.string.notification_user_added_to_group_title)
        val contentText = getString(R.string.notification_user_added_to_group_text, payload.admin.name, payload.group.name)
        val notificationType = NotificationType.USER_ADDED_TO_GROUP
        // All user-added notifications share this one group key, whichever group the user was
        // added to.
        val notificationGroupKey = notificationType.toString()
        // The id from the payload's getNotificationId() decides which added-to-group events
        // replace one another.
        val notificationId = payload.getNotificationId()

        val notificationBuilder = defaultNotificationBuilder(
            OTHER_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            contentTitle,
            contentText,
            notificationGroupKey
        )

        // The main screen receives the full payload, admin and group included, as JSON under
        // EXTRA_ADDED_TO_GROUP.
        val extras = mapOf(
            EXTRA_ADDED_TO_GROUP to moshi.adapter(UserAddedToGroupNotificationPayload::class.java).toJson(payload)
        )
        showNotification(
            notificationId,
            MainViewImpl::class,
            notificationType,
            notificationBuilder,
            extras
        )

        if (isAndroidNougatOrLater()) {
            showNotification(
                notificationType.name.hashCode(),
                MainViewImpl::class,
                notificationType,
                defaultNotificationBuilder(
                    OTHER_NOTIFICATION_CHANNEL_ID,
                    notificationIconResId,
                    contentTitle,
                    contentText,
                    notificationGroupKey,
                    true
                ),
                extras
            )
        }
    }

    /**
     * The builder gets only four arguments, so this notification has no group key, and no summary
     * is posted for it.
     */
    override fun showUserApprovedNotification() {
        val contentTitle = getString(R.string.notification_user_approved_title)
        val contentText = getString(R.string.notification_user_approved_text)
        val notificationType = NotificationType.USER_APPROVED
        // The id is fixed by the type's name, so a later approval replaces the earlier one instead
        // of stacking.
        val notificationId = notificationType.name.hashCode()

        val notificationBuilder = defaultNotificationBuilder(
            ADMIN_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            contentTitle,
            contentText
        )

        // With a null parameters string, the main screen receives only the notification type.
        showNotification(
            notificationId,
            MainViewImpl::class,
            notificationType,
            notificationBuilder,
            null as String?
        )
    }

    override fun showUserRegisteredNotification(payload: UserRegisteredNotificationPayload) {
        val contentTitle = getString(R.string.notification_user_registered_title)
        val contentText = getString(R.string.notification_user_registered_text, payload.name)
        val notificationType = NotificationType.USER_REGISTERED
        // All registration notifications share one group key, so new users bundle under a single
        // summary.
        val notificationGroupKey = notificationType.toString()
        // The id comes from the payload, so separate registrations appear as separate
        // notifications.
        val notificationId = payload.notificationId

        val notificationBuilder = defaultNotificationBuilder(
            ADMIN_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            contentTitle,
            contentText,
            notificationGroupKey
        )

        // No payload data is attached; the user's name appears only in the text, and a tap carries
        // just the type.
        showNotification(
            notificationId,
            MainViewImpl::class,
            notificationType,
            notificationBuilder,
            null as String?
        )

        if (isAndroidNougatOrLater()) {
            showNotification(
                notificationType.name.hashCode(),
                MainViewImpl::class,
                notificationType,
                defaultNotificationBuilder(
                    ADMIN_NOTIFICATION_CHANNEL_ID,
                    notificationIconResId,
                    contentTitle,
                    contentText,
                    notificationGroupKey,
                    true
                ),
                null as String?
            )
        }
    }

    override fun showUserRequestedAccessToGroupNotification(payload: UserRequestedAccessToGroupPayload) {
        // Although the variable is named contentTitle, it becomes the body text: the builder below
        // receives a null title and this string as its text.
        val contentTitle = getString(R.string.notification_user_requested_access_to_group_text, payload.userFirstName, payload.userLastName, payload.groupName)
        val notificationType = NotificationType.USER_REQUESTED_ACCESS_TO_GROUP
        // Using the group id as the key bundles requests for the same group under one summary.
        val notificationGroupKey = payload.groupId
        val notificationId = payload.getNotificationId()

        val notificationBuilder = defaultNotificationBuilder(
            OTHER_NOTIFICATION_CHANNEL_ID,
            notificationIconResId,
            null,
            contentTitle,
            notificationGroupKey
        )

        val parameters = GroupDetailParameters(
            groupId = payload.groupId,
            isFromPushNotification = true
        )
        // The JSON is built once and reused for the child and the summary, so both open the same
        // group's detail screen.
        val parametersJson = moshi.adapter(GroupDetailParameters::class.java).toJson(parameters)
        showNotification(
            notificationId,
            GroupDetailViewImpl::class,
            notificationType,
            notificationBuilder,
            parametersJson
        )

        if (isAndroidNougatOrLater()) {
            // The summary id comes from getGroupNotificationId(), separate from the per-request id
            // used above.
            val groupSummaryNotificationId = payload.getGroupNotificationId()

            showNotification(
                groupSummaryNotificationId,
                GroupDetailViewImpl::class,
                notificationType,
                defaultNotificationBuilder(
                    OTHER_NOTIFICATION_CHANNEL_ID,
                    notificationIconResId,
                    null,
                    contentTitle,
                    notificationGroupKey,
                    true
                ),
                parametersJson
            )
        }
    }

    /**
     * This overload carries tap data as a map of extras handed to the Intent extension. The other
     * overload attaches one parameters string.
     */
    private fun <T : BaseActivity> showNotification(notificationId: Int,
                                                    notificationClass: KClass<T>,
                                                    notificationType: NotificationType,
                                                    notificationBuilder: NotificationCompat.Builder,
                                                    extras: Map<String, Any> = emptyMap(),
                                                    flags: Int? = null) {
        // If POST_NOTIFICATIONS is not granted, nothing is posted and nothing is reported; the
        // call simply returns.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // Intent here is a project extension that takes the target class, the type's value,
            // the extras and the optional flags.
            val intent = Intent(this, notificationClass, notificationType.value, extras, flags)
            val stackBuilder = TaskStackBuilder.create(this)

            // Adding the parent stack means that back from the opened screen goes through the
            // activity's declared parent instead of leaving the app.
            stackBuilder.addNextIntentWithParentStack(intent)

            // The notification id doubles as the request code, so different ids get separate
            // PendingIntents. Reposting the same id reuses the existing one, and with
            // FLAG_UPDATE_CURRENT its extras are refreshed.
            notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(notificationId, getPendingIntentFlags()))

            // Calling notify with an id that is already showing replaces that notification in
            // place.
            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }

    // MARK: - Helpers
    private fun <T : BaseActivity> showNotification(notificationId: Int,
                                                    notificationClass: KClass<T>,
                                                    notificationType: NotificationType,
                                                    notificationBuilder: NotificationCompat.Builder,
                                                    parameters: String? = null,
                                                    flags: Int? = null) {
        // The steps match the extras overload; only the way the intent is built differs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // Extras are passed as null, and the JSON string is attached afterwards through
            // putParameters.
            val intent = Intent(this, notificationClass, notificationType.value, null, flags).putParameters(parameters)
            val stackBuilder = TaskStackBuilder.create(this)

            stackBuilder.addNextIntentWithParentStack(intent)

            notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(notificationId, getPendingIntentFlags()))

            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }

    /**
     * The value is read from the data source on every use, so a change in the church record
     * appears on the next notification.
     */
    private val notificationIconResId: Int
        get() = dataSource.church().notificationIconResId

    /**
     * FLAG_IMMUTABLE needs API 23, so older devices get FLAG_ONE_SHOT alone. FLAG_ONE_SHOT means a
     * tapped notification's intent can be sent only once, so a second tap on the same
     * PendingIntent does nothing.
     * FLAG_UPDATE_CURRENT gives a pending intent that is still there (a summary's, say) the extras
     * of the latest notification.
     */
    private fun getPendingIntentFlags(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_ONE_SHOT
    }

    @Keep
    companion object {
        /**
         * Each channel id must match a channel registered with the notification manager; on
         * Android 8 and later, a notification sent to an unregistered channel is not shown.
         */
        const val ADMIN_NOTIFICATION_CHANNEL_ID = "ADMIN_NOTIFICATION_CHANNEL_ID"
        const val COMMENT_NOTIFICATION_CHANNEL_ID = "COMMENT_NOTIFICATION_CHANNEL_ID"
        const val OTHER_NOTIFICATION_CHANNEL_ID = "OTHER_NOTIFICATION_CHANNEL_ID"
        const val POST_NOTIFICATION_CHANNEL_ID = "POST_NOTIFICATION_CHANNEL_ID"
        const val POST_LIKE_NOTIFICATION_CHANNEL_ID = "POST_LIKE_NOTIFICATION_CHANNEL_ID"

        /**
         * These are the keys for the JSON payload copies attached through the extras overload;
         * code that reads the intent must use the same strings.
         */
        const val EXTRA_ADDED_TO_GROUP = "EXTRA_ADDED_TO_GROUP"
        const val EXTRA_USER_ACCESS_DENIED_TO_GROUP = "EXTRA_USER_ACCESS_DENIED_TO_GROUP"
        const val EXTRA_USER_ACCESS_GRANTED_TO_GROUP = "EXTRA_USER_ACCESS_GRANTED_TO_GROUP"
    }
}
