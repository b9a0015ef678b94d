/*
 * Keeps the signed-in user's in-app notification state and sends read markers to the notifications
 * API. A paged list of notifications and a set of unread notifications are held in memory. Locally
 * read notifications and the queues of failed mark-as-read requests are persisted as JSON in
 * encrypted SharedPreferences. Mark-as-read paths first update local state through
 * markUnreadNotificationsAsRead, which notifies observers, and then call the server inside
 * session.withAccessToken. Failed server calls are queued and later retried together by
 * markFailedNotificationsAsRead, while session callbacks either pass on the access token or wipe
 * the state through clearData.
 */
package app.quanonex.church.notifications

import android.content.SharedPreferences
import androidx.annotation.Keep
import app.quanonex.church.api.notification.MarkAsReadBody
import app.quanonex.church.api.notification.MarkNotificationTypeAsReadBody
import app.quanonex.church.api.notification.NotificationsApi
import app.quanonex.church.common.extension.android.remove
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.datetime.getNow
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.group.GroupWithAccessRequests
import app.quanonex.church.model.Group
import app.quanonex.church.post.Post
import app.quanonex.church.post.isRead
import app.quanonex.church.repository.Session
import app.quanonex.church.repository.SessionRepository
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.sync.Mutex
import okhttp3.ResponseBody
import org.joda.time.DateTime

/**
 * Serves three roles: the subject that Observer instances register with, a coroutine scope backed
 * by MainScope for its background launches, and a session observer that resets state when the
 * session ends.
 */
class NotificationRepository(
    private val notificationsClientApi: NotificationsApi,
    private val encryptedPreferences: SharedPreferences,
    private val session: Session
) : NotificationRepositorySubject,
    CoroutineScope by MainScope(),
    SessionRepository.Observer {
    /**
     * Every callback has an empty default body, so an observer overrides only the events it cares
     * about.
     */
    interface Observer {
        fun onUnreadNotificationsUpdated() {}
        fun onAllPostsInGroupMarkedAsRead(group: Group) {}
        fun onPostMarkedAsRead(post: Post) {}
    }

    /**
     * Each add or remove replaces the whole immutable set. A forEach that is already running keeps
     * iterating the old snapshot, and adding the same observer twice has no effect.
     */
    private var observers = setOf<Observer>()

    override fun addObserver(observer: Observer) {
        observers = observers + observer
    }

    override fun removeObserver(observer: Observer) {
        observers = observers - observer
    }

    /**
     * Set once a page comes back with a null nextFrom. It blocks further non-forced loads until a
     * forced refresh clears it.
     */
    private var hasFetchedAllNotifications = false
    /**
     * Guards loadNotificationsIfPossible against overlapping loads. loadUnreadNotifications also
     * raises and lowers it.
     */
    private var isLoadingNotifications = false
    private val mutexNotificationIdsBeingMarkedAsRead = Mutex()
    private var notificationIdsBeingMarkedAsRead = setOf<String>()
    /**
     * Paging cursor from the last response, passed back as `from` to fetch the next page. A null
     * value after a load means the end was reached.
     */
    var nextFrom: String? = null
        private set

    /**
     * A group-wide read request that failed, together with how many unread posts it covered.
     * getNumberOfFailedUnreadPosts reports that count while the retry is pending.
     */
    data class FailedPostPlacedInGroupNotification(
        val body: MarkNotificationTypeAsReadBody,
        val numberOfUnreadPosts: Int
    )

    /**
     * groupId is left null for notifications that are not tied to a post's group, so
     * getNumberOfFailedUnreadPosts never counts such entries.
     */
    data class FailedNotification(
        val notificationId: String,
        val groupId: String? = null
    )

    /**
     * Every assignment replaces the in-memory list and writes the whole list as JSON with apply(),
     * which persists asynchronously. The initial value falls back to empty when the key is missing
     * or unreadable.
     */
    var failedPostPlacedInGroupNotifications = readPreference<FailedPostPlacedInGroupNotification>(
        FAILED_ALL_POST_PLACED_IN_GROUP_NOTIFICATIONS
    ) ?: emptyList()
        internal set(value) {
            field = value ?: emptyList()
            if (value == null) {
                encryptedPreferences.remove(FAILED_ALL_POST_PLACED_IN_GROUP_NOTIFICATIONS)
            } else {
                encryptedPreferences.edit()
                    .putString(
                        FAILED_ALL_POST_PLACED_IN_GROUP_NOTIFICATIONS,
                        moshi.adapter(List::class.java).toJson(value)
                    )
                    .apply()
            }
        }
    /**
     * Same persistence scheme as above, holding single notifications whose server mark-as-read
     * call failed.
     */
    var failedNotifications = readPreference<FailedNotification>(
        FAILED_NOTIFICATIONS
    ) ?: emptyList()
        internal set(value) {
            field = value ?: emptyList()
            if (value == null) {
                encryptedPreferences.remove(FAILED_NOTIFICATIONS)
            } else {
                encryptedPreferences.edit()
                    .putString(FAILED_NOTIFICATIONS, moshi.adapter(List::class.java).toJson(value))
                    .apply()
            }
        }

    /**
     * Same persistence scheme, holding type-plus-group bodies whose request failed.
     * markFailedNotificationsAsRead resends them.
     */
    var failedNotificationTypeBodies = readPreference<MarkNotificationTypeAsReadBody>(
        FAILED_NOTIFICATION_TYPES
    ) ?: emptyList()
        internal set(value) {
            field = value ?: emptyList()
            if (value == null) {
                encryptedPreferences.remove(FAILED_NOTIFICATION_TYPES)
            } else {
                encryptedPreferences.edit()
                    .putString(
                        FAILED_NOTIFICATION_TYPES,
                        moshi.adapter(List::class.java).toJson(value)
                    )
                    .apply()
            }
        }

    /**
     * Notifications loaded page by page from the API. Read markers are applied locally by copying
     * items with a new readAt.
     */
    private var notifications = emptyList<Notification>()
    /**
     * Unread notifications the user has already dismissed from the notification center. It
     * survives restarts, and hasUnreadNotifications subtracts it from the server's unread set.
     */
    private var locallyReadNotifications =
        readPreference<UnreadNotification>(READ_NOTIFICATIONS)?.toSet() ?: emptySet()
        set(value) {
            field = value ?: emptySet()
            if (value == null) {
                encryptedPreferences.remove(READ_NOTIFICATIONS)
            } else {
                encryptedPreferences.edit()
                    .putString(
                        READ_NOTIFICATIONS,
                        moshi.adapter(Set::class.java).toJson(value)
                    )
                    .apply()
            }
        }
    /**
     * Last unread set fetched by loadUnreadNotifications, shrunk locally as items are marked read.
     */
    private var unreadNotifications = setOf<UnreadNotification>()

    /**
     * Returns null when the key is absent, when the stored value is not a string (the
     * ClassCastException case), or when Moshi cannot parse it. Callers then fall back to an empty
     * collection. The reified T lets the parameterized List<T> adapter build typed elements.
     */
    private inline fun <reified T> readPreference(key: String): List<T>? {
        val json = if (encryptedPreferences.contains(key)) {
            try {
                encryptedPreferences.getString(key, null)
            } catch (e: ClassCastException) {
                null
            }
        } else {
            null
        } ?: return null
        return try {
            moshi.adapter<List<T>>(
                Types.newParameterizedType(List::class.java, T::class.java)
            ).fromJson(json)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Runs on account deletion, session invalidation and sign-out. Assigning empty collections
     * through the setters stores empty JSON arrays rather than removing the keys.
     */
    private fun clearData() {
        failedPostPlacedInGroupNotifications = emptyList()
        failedNotifications = emptyList()
        notifications = emptyList()
        locallyReadNotifications = emptySet()
        unreadNotifications = emptySet()
        nextFrom = null
        hasFetchedAllNotifications = false
        isLoadingNotifications = false
    }

    /**
     * Always returns six ids: a group-specific id and a type-wide id for each of the added,
     * granted and denied types, in that order.
     */
    fun getGroupRelatedPushNotificationIds(groupId: String): List<Int> {
        return userAddedToGroupPushNotificationIds(groupId) +
            userAccessGrantedToGroupPushNotificationIds(groupId) +
            userAccessDeniedToGroupPushNotificationIds(groupId)
    }

    /**
     * Sums the failed single notifications tagged with this group and the count from the first
     * matching group-wide failure. For example, two failed posts in group "g" plus a group entry
     * with numberOfUnreadPosts 5 gives 7.
     */
    fun getNumberOfFailedUnreadPosts(groupId: String): Int {
        // check for failed notifications for individual posts
        return if (failedNotifications.isEmpty() && failedPostPlacedInGroupNotifications.isEmpty()) {
            0
        } else {
            failedNotifications.count {
                it.groupId == groupId
            } + (failedPostPlacedInGroupNotifications.firstOrNull {
                it.body.groupId == groupId
            }?.numberOfUnreadPosts ?: 0)
        }
    }

    fun getNotifications() = notifications

    /**
     * Set difference based on UnreadNotification equality. Dismissing everything in the
     * notification center makes this false until the server reports new unread items.
     */
    val hasUnreadNotifications
        get() = (unreadNotifications - locallyReadNotifications).isNotEmpty()

    /**
     * Collects push ids only for unread added, granted or denied notifications that carry a group
     * id. Every other type contributes nothing.
     */
    fun getPushNotificationIds(): List<Int> {
        val notificationIds = mutableListOf<Int>()
        for (notification in unreadNotifications) {
            // An unread notification without a group id has no group push notifications.
            val groupId = notification.groupId ?: continue
            val pushNotificationIds: List<Int> = when (notification.type) {
                NotificationType.USER_ADDED_TO_GROUP -> {
                    userAddedToGroupPushNotificationIds(groupId)
                }
                NotificationType.USER_ACCESS_GRANTED_TO_GROUP -> {
                    userAccessGrantedToGroupPushNotificationIds(groupId)
                }
                NotificationType.USER_ACCESS_DENIED_TO_GROUP -> {
                    userAccessDeniedToGroupPushNotificationIds(groupId)
                }
                else -> emptyList()
            }
            notificationIds.addAll(pushNotificationIds)
        }
        // The type-wide id is identical across groups. Two unread added-to-group items for groups
        // A and B yield four ids, and distinct reduces them to three.
        return notificationIds.distinct()
    }

    fun getUnreadNotifications(): Set<UnreadNotification> {
        return unreadNotifications
    }

    /**
     * A post also counts as read while its mark-as-read request waits in a failed queue. This can
     * come from its own notification id or from a group-wide failure for its group.
     */
    fun isRead(post: Post): Boolean {
        return post.isRead() ||
            failedNotifications.map { it.notificationId }.contains(post.postPlacedInGroupNotificationId) ||
            failedPostPlacedInGroupNotifications.map { it.body.groupId }.contains(post.groupId)
    }

    suspend fun loadNotificationsIfPossible(
        from: String? = null,
        isForceRefresh: Boolean = false
    ) {
        // Skips the call while another load runs, or when all pages are loaded and no forced
        // refresh is requested.
        if (isLoadingNotifications || (hasFetchedAllNotifications && !isForceRefresh)) {
            return
        }
        isLoadingNotifications = true
        // The flag is reset before rethrowing, so a failed load does not block later attempts.
        try {
            loadNotifications(
                from = from,
                isForceRefresh = isForceRefresh
            )
        } catch (e: Exception) {
            isLoadingNotifications = false
            throw e
        }
        isLoadingNotifications = false
    }

    /**
     * Runs on Dispatchers.IO. Any failure is swallowed, so observers hear about it only when the
     * fetch succeeds, and the loading flag is cleared in both cases.
     */
    fun loadUnreadNotifications() {
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                isLoadingNotifications = true
                session.withAccessToken {
                    unreadNotifications = notificationsClientApi.getUnreadNotifications().toSet()
                }
                observers.forEach {
                    it.onUnreadNotificationsUpdated()
                }
            } catch (e: Exception) {}
            isLoadingNotifications = false
        }
    }

    /**
     * Marks the four group membership types read for one group. The ids are resolved and marked
     * locally first, then the server is sent only the type-plus-group bodies.
     */
    fun markAllGroupNotificationsAsRead(groupId: String) {
        launchWithSupervisorScope(Dispatchers.IO) {
            val notificationTypes = listOf(
                NotificationType.USER_ADDED_TO_GROUP,
                NotificationType.USER_REQUESTED_ACCESS_TO_GROUP,
                NotificationType.USER_ACCESS_GRANTED_TO_GROUP,
                NotificationType.USER_ACCESS_DENIED_TO_GROUP

            )
            val notificationTypeBodies = notificationTypes.map {
                MarkNotificationTypeAsReadBody(it, groupId)
            }
            // For each type, prefers the first matching unread notification and falls back to the
            // loaded list. Types with no match in either place are dropped by mapNotNull.
            val groupNotificationIds = notificationTypes.mapNotNull { type ->
                unreadNotifications.firstOrNull {
                    it.groupId == groupId && it.type == type
                }?.id ?: notifications.firstOrNull {
                    it.group?.id == groupId && it.type == type
                }?.id
            }
            // Local state is already updated when the server call fails, so the bodies are queued
            // in failedNotificationTypeBodies for markFailedNotificationsAsRead to retry.
            try {
                markUnreadNotificationsAsRead(groupNotificationIds)
                markNotificationsAsRead(notificationTypeBodies = notificationTypeBodies)
            } catch (e: Exception) {
                failedNotificationTypeBodies = failedNotificationTypeBodies + notificationTypeBodies
            }
        }
    }

    /**
     * Only local state changes here: group post notifications are removed from the unread sets,
     * then observers learn the whole group was read.
     */
    fun markAllPostsAsReadIfNeeded(
        group: Group
    ) {
        launchWithSupervisorScope(Dispatchers.IO) {
            markPostPlacedInGroupNotificationsAsRead(group._id)
            observers.forEach {
                it.onAllPostsInGroupMarkedAsRead(group)
            }
        }
    }

    fun markCommentsAsRead(
        postId: String
    ) {
        launchWithSupervisorScope(Dispatchers.IO) {
            markUnreadCommentOnPostNotificationAsRead(postId)
        }
    }

    /**
     * Sends every queued failure in one request, turning group-wide failures back into plain type
     * bodies. The local val shadows the property, which is why the reset below qualifies it with
     * this@NotificationRepository.
     */
    suspend fun markFailedNotificationsAsRead() {
        val failedNotificationTypeBodies = failedNotificationTypeBodies +
            failedPostPlacedInGroupNotifications.map { it.body }
        val failedPostsToBeRead = failedNotifications.map { it.notificationId }
        if (failedNotificationTypeBodies.isEmpty() && failedPostsToBeRead.isEmpty()) {
            return
        }
        try {
            markNotificationsAsRead(
                notificationIds = failedPostsToBeRead,
                notificationTypeBodies = failedNotificationTypeBodies
            )
        } catch (e: Exception) {
            // On failure the queues stay as they are, so the next call retries the same items.
            return
        }
        // Clears the queues only after the server accepted the combined request.
        try {
            failedPostPlacedInGroupNotifications = emptyList()
            failedNotifications = emptyList()
            this@NotificationRepository.failedNotificationTypeBodies = emptyList()
        } catch (e: Exception) {}
    }

    fun markLikesAsRead(
        postId: String
    ) {
        launchWithSupervisorScope(Dispatchers.IO) {
            markUnreadPostLikedNotificationAsRead(postId)
        }
    }

    /**
     * Marks all notifications shown in the notification center as read.
     */
    fun markNotificationAsReadFromNotificationCenter() {
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                // Copies the current unread set into the persisted dismissed set, so
                // hasUnreadNotifications turns false at once.
                locallyReadNotifications = unreadNotifications
                val notificationTypes = listOf(
                    NotificationType.USER_APPROVED,
                    NotificationType.USER_ADDED_TO_GROUP,
                    NotificationType.USER_REQUESTED_ACCESS_TO_GROUP,
                    NotificationType.USER_ACCESS_GRANTED_TO_GROUP,
                    NotificationType.USER_ACCESS_DENIED_TO_GROUP
                )
                // Stamps readAt on loaded notifications of the five notification-center types
                // only. Other types keep their state.
                notifications = notifications.map {
                    if (notificationTypes.contains(it.type)) {
                        it.copy(
                            readAt = getNow()
                        )
                    } else {
                        it
                    }
                }
                // update views
                observers.forEach {
                    it.onUnreadNotificationsUpdated()
                }
                // The server request carries only the notification-center flag, without ids or
                // types. A failure here is swallowed and not queued.
                markNotificationsAsRead(
                    isFromNotificationCenter = true
                )
            } catch (e: Exception) {}
        }
    }

    fun markNotificationAsReadIfNeeded(
        notification: Notification
    ) {
        // Already read notifications cause no launch and no request.
        if (!notification.isRead()) {
            launchWithSupervisorScope(Dispatchers.IO) {
                try {
                    markUnreadNotificationsAsRead(listOf(notification.id))
                    markNotificationsAsRead(
                        notificationIds = listOf(notification.id)
                    )
                } catch (e: Exception) {
                    // Queued without a group id, so this failure does not count toward a group's
                    // failed unread posts.
                    failedNotifications = failedNotifications + FailedNotification(
                        notification.id
                    )
                }
            }
        }
    }

    fun markPostAsReadIfNeeded(
        post: Post
    ) {
        launchWithSupervisorScope(Dispatchers.IO) {
            // isRead includes the failed queues, so a post whose read request is already pending
            // is not sent again.
            if (isRead(post)) {
                return@launchWithSupervisorScope
            }
            // Posts without a post-placed notification are skipped silently, and observers are not
            // called.
            val notificationId = post.postPlacedInGroupNotificationId ?: return@launchWithSupervisorScope
            markUnreadNotificationsAsRead(listOf(notificationId))
            try {
                markNotificationsAsRead(
                    notificationIds = listOf(notificationId)
                )
            } catch (e: Exception) {
                failedNotifications = failedNotifications + FailedNotification(
                    notificationId,
                    post.groupId
                )
            }
            // Observers are notified even if the server call failed, because the local read state
            // and the retry queue already cover the post.
            observers.forEach {
                it.onPostMarkedAsRead(post)
            }
        }
    }

    /**
     * With isForceRefresh the page replaces the list and the end-of-list flag is reset; otherwise
     * the page is appended. The returned list is the full accumulated one.
     */
    private suspend fun loadNotifications(
        from: String? = null,
        isForceRefresh: Boolean = false
    ): List<Notification> {
        return session.withAccessToken {
            val notificationsResponse = notificationsClientApi.getNotifications(from)

            val newNotifications = notificationsResponse.notifications

            nextFrom = notificationsResponse.nextFrom

            notifications = if (isForceRefresh) {
                hasFetchedAllNotifications = false
                newNotifications
            } else {
                notifications + newNotifications
            }

            // A null cursor marks the last page, which makes loadNotificationsIfPossible stop
            // loading until a forced refresh.
            if (nextFrom == null) {
                hasFetchedAllNotifications = true
            }

            notifications
        }
    }

    /**
     * Builds one MarkAsReadBody from the flag, ids and type bodies. Omitted arguments are sent as
     * false or empty lists, and exceptions reach the caller, which decides whether to queue a
     * retry.
     */
    private suspend fun markNotificationsAsRead(
        isFromNotificationCenter: Boolean = false,
        notificationIds: List<String> = emptyList(),
        notificationTypeBodies: List<MarkNotificationTypeAsReadBody> = emptyList()
    ): ResponseBody {
        return session.withAccessToken {
            val body = MarkAsReadBody(
                isFromNotificationCenter,
                notificationIds,
                notificationTypeBodies
            )
            notificationsClientApi.markAsRead(body)
        }
    }

    /**
     * Local-only marking of at most one added and one granted notification for the group, found
     * the same way as in markAllGroupNotificationsAsRead.
     */
    fun markUnreadAddedToGroupOrAccessGrantedToGroupNotificationsAsRead(
        groupId: String
    ) {
        val notificationTypes = listOf(
            NotificationType.USER_ADDED_TO_GROUP,
            NotificationType.USER_ACCESS_GRANTED_TO_GROUP
        )
        markUnreadNotificationsAsRead(
            notificationTypes.mapNotNull { type ->
                unreadNotifications.firstOrNull {
                    it.groupId == groupId && it.type == type
                }?.id ?: notifications.firstOrNull {
                    it.group?.id == groupId && it.type == type
                }?.id
            }
        )
    }

    /**
     * Local-only. Marks every unread post-placed notification for the group, not just the first
     * one.
     */
    internal fun markPostPlacedInGroupNotificationsAsRead(
        groupId: String
    ) {
        markUnreadNotificationsAsRead(
            unreadNotifications.filter {
                it.type == NotificationType.POST_PLACED_IN_GROUP && it.groupId == groupId
            }.map { it.id }
        )
    }

    internal fun markUnreadCommentOnPostNotificationAsRead(
        postId: String
    ) {
        // Marks at most one comment notification for the post, preferring the unread set. When
        // neither set has one, the return exits before any state change or observer call.
        markUnreadNotificationsAsRead(
            listOf(
                unreadNotifications.firstOrNull {
                    it.type == NotificationType.COMMENT_ON_POST && it.postId == postId
                }?.id ?: notifications.firstOrNull {
                    it.type == NotificationType.COMMENT_ON_POST && it.post?.id == postId
                }?.id ?: return
            )
        )
    }

    /**
     * The single local path for read state. It removes the ids from both unread sets and stamps
     * readAt on loaded notifications. An empty list changes nothing but still notifies observers,
     * on whatever thread called it.
     */
    internal fun markUnreadNotificationsAsRead(
        notificationIds: List<String>
    ) {
        unreadNotifications = unreadNotifications.filter { unreadNotification ->
            !notificationIds.contains(unreadNotification.id)
        }.toSet()
        // Dropping marked ids also shrinks the persisted dismissed set, so it does not keep ids
        // that are no longer unread.
        locallyReadNotifications = locallyReadNotifications.filter { unreadNotification ->
            !notificationIds.contains(unreadNotification.id)
        }.toSet()
        notifications = notifications.map { notification ->
            if (notificationIds.contains(notification.id)) {
                notification.copy(
                    readAt = DateTime.now()
                )
            } else {
                notification
            }
        }
        observers.forEach {
            it.onUnreadNotificationsUpdated()
        }
    }

    /**
     * Same lookup rule as for comments, applied to POST_LIKED notifications. It returns early when
     * nothing matches.
     */
    internal fun markUnreadPostLikedNotificationAsRead(
        postId: String
    ) {
        markUnreadNotificationsAsRead(
            listOf(
                unreadNotifications.firstOrNull {
                    it.type == NotificationType.POST_LIKED && it.postId == postId
                }?.id ?: notifications.firstOrNull {
                    it.type == NotificationType.POST_LIKED && it.post?.id == postId
                }?.id ?: return
            )
        )
    }

    /**
     * Local-only. Marks every unread user-registered notification.
     */
    fun markUnreadUserRegisteredNotificationsAsRead() {
        markUnreadNotificationsAsRead(
            unreadNotifications.filter {
                it.type == NotificationType.USER_REGISTERED
            }.map { it.id }
        )
    }

    /**
     * Passes each new token, including null, straight to the API client.
     */
    override fun onAccessTokenUpdated(accessToken: String?) {
        notificationsClientApi.setAccessToken(accessToken)
    }

    override fun onAccountDeleted() {
        clearData()
    }

    override fun onSessionInvalidated() {
        clearData()
    }

    override fun onSignedOut() {
        clearData()
    }

    /**
     * Drops access-request notifications whose group id is not among the given groups with pending
     * requests. All other types are kept unchanged.
     */
    fun updateGroupAccessRequestNotifications(
        groupsWithAccessRequests: List<GroupWithAccessRequests>
    ) {
        notifications = notifications.filter { notification ->
            when (notification.type) {
                NotificationType.USER_REQUESTED_ACCESS_TO_GROUP -> {
                    groupsWithAccessRequests.map { it.id }.contains(notification.group?.id)
                }
                else -> true
            }
        }
    }

    /**
     * The first id hashes the group id concatenated with the type's string form, so it differs per
     * group. The second hashes the type name and is the same for every group.
     */
    fun userAccessDeniedToGroupPushNotificationIds(groupId: String): List<Int> {
        return NotificationType.USER_ACCESS_DENIED_TO_GROUP.let {
            listOf(
                (groupId + it).hashCode(),
                it.name.hashCode()
            )
        }
    }

    fun userAccessGrantedToGroupPushNotificationIds(groupId: String): List<Int> {
        return NotificationType.USER_ACCESS_GRANTED_TO_GROUP.let {
            listOf(
                (groupId + it).hashCode(),
                it.name.hashCode()
            )
        }
    }

    fun userAddedToGroupPushNotificationIds(groupId: String): List<Int> {
        return NotificationType.USER_ADDED_TO_GROUP.let {
            listOf(
                (groupId + it).hashCode(),
                it.name.hashCode()
            )
        }
    }

    @Keep
    companion object {
        /**
         * Keys in encryptedPreferences for the persisted dismissed set and the three
         * failed-request queues.
         */
        private const val READ_NOTIFICATIONS = "read_notifications"
        private const val FAILED_NOTIFICATION_TYPES = "failed_notification_types"
        private const val FAILED_NOTIFICATIONS = "failed_notifications"
        private const val FAILED_ALL_POST_PLACED_IN_GROUP_NOTIFICATIONS = "failed_all_post_placed_in_group_notifications"
    }
}
