/*
 * Coordinates the main tabbed screen: it chooses and saves the active tab, keeps the tab badges up
 * to date, and turns incoming links and notification payloads into navigation. The active tab and
 * the pending deep link both live in DeepLinkRepository, so setActiveTab, the notification mapping
 * and the link handlers all work through that shared state rather than through fields here.
 * onViewCreate checks the session and the profile, then runs the share link handler before the
 * timeline handler; onViewResume registers the repository observers that onViewPause removes, and
 * handles a giving link. Background work such as groups, unapproved users, giving info, statistics
 * and app info is launched on the IO dispatcher. Observer callbacks answer by calling
 * notifyDataChanged, so the view re-reads the DataSource methods.
 */
package app.quanonex.church.main

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.net.Uri
import android.os.Parcelable

import app.quanonex.church.appupdate.AppUpdateController
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.donkey.getMyChurchGroup
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.deeplink.DeepLinkRepository
import app.quanonex.church.deeplink.Give
import app.quanonex.church.deeplink.PostsPlacedInGroupNotification
import app.quanonex.church.deeplink.ShareDiscoverGroups
import app.quanonex.church.deeplink.ShareGroup
import app.quanonex.church.deeplink.SharePost
import app.quanonex.church.deeplink.UserAccessDeniedToGroupNotification
import app.quanonex.church.deeplink.UserAccessGrantedToGroupNotification
import app.quanonex.church.deeplink.UserAddedToGroupNotification
import app.quanonex.church.deeplink.UserRegisteredNotification
import app.quanonex.church.deeplink.UserRequestedAccessToGroupNotification
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.Church
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.givingUrl
import app.quanonex.church.model.isApprovedMember
import app.quanonex.church.model.isProfileCreated
import app.quanonex.church.notifications.NotificationRepository
import app.quanonex.church.notifications.push.payloads.PostPlacedInGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.PushNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessDeniedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessGrantedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAddedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserApprovedNotificationPayload
import app.quanonex.church.post.detail.PostDetailParameters
import app.quanonex.church.repository.AppInfoRepository
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.NotificationSettingsRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UserRepository
import app.quanonex.church.statistics.StatisticsRepository

import kotlinx.coroutines.Dispatchers

import kotlin.reflect.KClass

/**
 * Acts as the view's data source and delegate and observes four repositories; sessionRepository is
 * passed to DonkeyController and is reached here through the superclass's property, since the
 * constructor parameter is not a val.
 */
class MainController(
    val view: MainView,
    private val church: Church,
    private val appInfoRepository: AppInfoRepository,
    private val userRepository: UserRepository,
    private val groupRepository: GroupRepository,
    private val givingRepository: GivingRepository,
    private val notificationRepository: NotificationRepository,
    private val notificationSettingsRepository: NotificationSettingsRepository,
    private val deepLinkRepository: DeepLinkRepository,
    private val statisticsRepository: StatisticsRepository,
    private val appUrl: String,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository),
    MainView.DataSource,
    MainView.Delegate,
    UserRepository.Observer,
    GroupRepository.Observer,
    AppInfoRepository.Observer,
    DeepLinkRepository.Observer {

    /**
     * Read once at construction; onViewResume reads view.parameters again, so a tab requested
     * there is still applied later.
     */
    private val parameters: MainParameters? = view.parameters
    /**
     * Cleared after onViewCreate shows it, so the message appears at most once per controller.
     */
    private var informationMessageType: InformationMessageType? = parameters?.informationMessageType

    /**
     * Kotlin runs property initializers and init blocks top to bottom, so parameters is set first
     * and the view has this controller as data source and delegate before any tab is chosen.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    init {
        // With no requested tab the screen starts on My Church; a notification flag below may
        // override it.
        val activeTab = parameters?.activeTab ?: MainView.Tab.MY_CHURCH
        setActiveTab(activeTab)

        // A user-registered notification opens the member list and leaves a deep link pending; an
        // approved notification opens My Church with no group selected.
        if (view.isFromUserRegisteredNotification) {
            deepLinkRepository.activeTab = MainView.Tab.CHURCH_MEMBER_LIST
            deepLinkRepository.deepLink = UserRegisteredNotification
        } else if (view.isFromApprovedNotification) {
            deepLinkRepository.activeTab = MainView.Tab.MY_CHURCH
            groupRepository.selectedMyChurchGroupId = null
        }
    }

    /**
     * Fire-and-forget: nothing here waits for the call or reads its result.
     */
    private fun getAppInfo() {
        launchWithSupervisorScope(Dispatchers.IO) {
            appInfoRepository.getAppInfo()
        }
    }

    /**
     * The tab is not held in this controller, so every read returns whatever setActiveTab or the
     * init block last wrote to DeepLinkRepository.
     */
    private val activeTab: MainView.Tab?
        get() = deepLinkRepository.activeTab

    private val canApproveOrDenyUsers: Boolean
        get() = sessionRepository.canApproveOrDenyUsers

    private val groups: List<Group>
        get() = groupRepository.getMyGroupsWithoutMyChurch()

    /**
     * Only users who may approve or deny see the badge, even when the unapproved list is not
     * empty.
     */
    private val hasUnapprovedUsers: Boolean
        get() = canApproveOrDenyUsers && userRepository.unapprovedUsers.isNotEmpty()

    /**
     * A missing My Church group or a null count is treated as 0, so the badge shows only for a
     * positive count.
     */
    private val hasUnreadPosts: Boolean
        get() = (getMyChurchGroup(groupRepository.myGroupsWithMyChurch)?.numberOfUnreadPosts ?: 0) > 0

    private val signedInUser: SignedInUser?
        get() = sessionRepository.signedInUser

    private val isLoadingGroups: Boolean
        get() = groupRepository.isLoadingGroups

    /**
     * Runs on each resume; a giving link with no fundraiserId query parameter still produces a
     * Give link, with fundraiserId null, and switches to the Giving tab.
     */
    private fun handleGivingDeepLinkIfNeeded() {
        val deepLinkUri = givingDeepLinkUri() ?: return
        val fundraiserId = deepLinkUri.getQueryParameter("fundraiserId")

        deepLinkRepository.deepLink = (
            Give(
                fundraiserId = fundraiserId
            )
        )

        setActiveTab(MainView.Tab.GIVING)
    }

    /**
     * A share link (ShareUrlBuilder's, below [appUrl]: groups, groups/{groupId} and
     * groups/{groupId}/posts/{postId}) becomes the deep link it names. A group or post link is
     * handled once its group has been fetched.
     */
    private fun handleShareDeepLinkIfNeeded() {
        val uri = view.deepLinkUri ?: return
        val appUri = Uri.parse(appUrl)
        // Example: with appUrl segments [a] and link segments [a, groups, g1, posts, p2], the host
        // and the [a] prefix match, path becomes [groups, g1, posts, p2], groupId is g1 and postId
        // (index 3) is p2; [a, groups] alone gives ShareDiscoverGroups.
        if (uri.host != appUri.host || uri.pathSegments.take(appUri.pathSegments.size) != appUri.pathSegments) return
        val path = uri.pathSegments.drop(appUri.pathSegments.size)
        if (path.firstOrNull() != "groups") return
        val groupId = path.getOrNull(1)
        if (groupId == null) {
            deepLinkRepository.deepLink = ShareDiscoverGroups
            return
        }
        // The group is fetched before the link is built, and the timeline handler is called again
        // here because the call onViewCreate makes right after this one does not wait for the
        // fetch; a failed fetch goes to onErrorOccurred and no link is set.
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                val group = groupRepository.getGroup(groupId)
                val postId = path.getOrNull(3)
                deepLinkRepository.deepLink = if (postId != null) SharePost(group, postId) else ShareGroup(group)
                handleTimelineDeepLinkIfNeeded()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            }
        }
    }

    /**
     * Refreshes the pending deep link from notification payloads, then turns it into a tab change
     * or a navigation; a link type not listed below does nothing.
     */
    private fun handleTimelineDeepLinkIfNeeded() {
        mapNotificationPayloadsToDeepLink()
        // A share link is acted on once, so a later start of this screen does not open it again.
        val pendingDeepLink = deepLinkRepository.deepLink
        if (pendingDeepLink is ShareDiscoverGroups || pendingDeepLink is ShareGroup || pendingDeepLink is SharePost) deepLinkRepository.deepLink = null

        when (val deepLink = pendingDeepLink) {
            is UserRequestedAccessToGroupNotification -> navigateToGroupDetailPage(
                groupId = deepLink.payload.groupId,
                group = deepLink.group
            )

            is UserAddedToGroupNotification,
            is UserAccessGrantedToGroupNotification -> {
                setActiveTab(MainView.Tab.MY_CHURCH)
            }

            is UserAccessDeniedToGroupNotification -> {
                setActiveTab(MainView.Tab.MY_CHURCH)
                // Access was denied, so any selected group is cleared.
                groupRepository.selectedMyChurchGroupId = null
            }

            is PostsPlacedInGroupNotification -> {
                setActiveTab(MainView.Tab.MY_CHURCH)
                // Selects the group that received posts, so My Church shows it.
                groupRepository.selectedMyChurchGroupId = deepLink.groupId
            }

            is ShareDiscoverGroups -> setActiveTab(MainView.Tab.DISCOVER)

            is ShareGroup -> {
                // An approved member needs no detail page when My Church is already showing;
                // otherwise the detail page opens with the option to go to the group on the
                // timeline.
                if (activeTab == MainView.Tab.MY_CHURCH && deepLink.group.isApprovedMember()) return
                navigateToGroupDetailPage(
                    groupId = deepLink.group._id,
                    group = deepLink.group,
                    canGoToGroupOnTimeline = true
                )
            }

            is SharePost -> {
                // Approved members go straight to the post; other users get the group's detail
                // page carrying the postId.
                if (deepLink.group.isApprovedMember()) {
                    navigateToPostDetailPage(
                        group = deepLink.group,
                        postId = deepLink.postId,
                    )
                } else {
                    navigateToGroupDetailPage(
                        groupId = deepLink.group._id,
                        group = deepLink.group,
                        postId = deepLink.postId,
                    )
                }
            }

            else -> Unit
        }
    }

    /**
     * The when covers all five tabs, so a new Tab value will not compile until it is mapped here;
     * Discover follows the user profile flag.
     */
    private fun isFeatureEnabledForTab(tab: MainView.Tab): Boolean {
        return when (tab) {
            MainView.Tab.MY_CHURCH -> church.isMyChurchEnabled
            MainView.Tab.CALENDAR -> church.isCalendarEnabled
            MainView.Tab.GIVING -> church.isGivingEnabled
            MainView.Tab.CHURCH_MEMBER_LIST -> church.isUserListEnabled
            MainView.Tab.DISCOVER -> church.isUserProfileEnabled
        }
    }

    private fun loadGivingInfoIfNeeded() {
        launchWithSupervisorScope(Dispatchers.IO) {
            // The tab check runs inside the coroutine, so it sees the tab as it is when the
            // coroutine starts; failures are ignored and the callback redraws the view.
            if (activeTab != MainView.Tab.GIVING) return@launchWithSupervisorScope

            try {
                givingRepository.loadGivingInfo(this) { view.notifyDataChanged() }
            } catch (exception: Exception) {
                // Ignore
            }
        }
    }

    /**
     * Groups load first, then failed notifications are marked as read, in that order within one
     * coroutine.
     */
    private fun loadGroupsIfAllowedAndMarkNotificationsAsReadIfNeeded() {
        launchWithSupervisorScope(Dispatchers.IO) {
            groupRepository.loadGroupsIfAllowed()
            notificationRepository.markFailedNotificationsAsRead()
        }
    }

    private fun loadGroupsIfNeeded() {
        // Starts a load only when there are no groups besides My Church and no load is running;
        // otherwise it just redraws.
        if (groups.isEmpty() && !isLoadingGroups) {
            loadGroupsIfAllowedAndMarkNotificationsAsReadIfNeeded()
        } else {
            view.notifyDataChanged()
        }
    }

    /**
     * Takes the first payload found, in this order: post placed, user added, access granted,
     * access denied; with none, the current deep link is kept. Example: a post-placed group id and
     * a user-added payload together give PostsPlacedInGroupNotification.
     */
    private fun mapNotificationPayloadsToDeepLink() {
        val postPlacedInGroupNotification = parameters?.postPlacedInGroupId
        val inviteReceivedNotification = view.userAddedToGroupNotificationPayload
        val accessGrantedToGroupNotification = view.userAccessGrantedToGroupNotificationPayload
        val accessDeniedToGroupNotification = view.userAccessDeniedToGroupNotificationPayload

        deepLinkRepository.deepLink = (
            when {
                postPlacedInGroupNotification != null -> PostsPlacedInGroupNotification(postPlacedInGroupNotification)
                inviteReceivedNotification != null -> UserAddedToGroupNotification(inviteReceivedNotification)
                accessGrantedToGroupNotification != null -> UserAccessGrantedToGroupNotification(accessGrantedToGroupNotification)
                // Access denied carries no payload, so the object itself is the link.
                accessDeniedToGroupNotification != null -> UserAccessDeniedToGroupNotification
                else -> deepLinkRepository.deepLink
            }
        )
    }

    /**
     * Skipped for users who cannot approve or deny; errors are ignored, so the badge keeps its
     * last state.
     */
    private fun loadUnapprovedUsersIfCanApproveOrDeny() {
        launchWithSupervisorScope(Dispatchers.IO) {
            if (!canApproveOrDenyUsers) return@launchWithSupervisorScope

            try {
                userRepository.getUnapprovedUsersIfAllowed()
            } catch (exception: Exception) {
                // Ignore
            }
        }
    }

    private fun givingDeepLinkUri(): Uri? {
        // The match is a substring test on the lowercased deep link and giving URL, so the
        // configured giving URL may be in any case.
        val baseUri = "${church.givingUrl}/org.example.churchapp"

        // Returns the view's link only when it contains the base URI; otherwise null, which makes
        // handleGivingDeepLinkIfNeeded return early.
        return view.deepLinkUri.takeIf {
            val deepLinkUrl = it?.toString()?.lowercase()
            deepLinkUrl?.contains(other = baseUri.lowercase()) == true
        }
    }

    /**
     * Every navigation started from a link uses no transition.
     */
    private fun navigateToGroupDetailPage(
        groupId: String,
        group: Group,
        postId: String? = null,
        canGoToGroupOnTimeline: Boolean = false,
    ) {
        view.navigateToGroupDetailPage(
            GroupDetailParameters(
                group = group,
                groupId = groupId,
                postId = postId,
                canGoToGroupOnTimeline = canGoToGroupOnTimeline
            ),
            TransitionType.NONE
        )
    }

    private fun navigateToPostDetailPage(
        group: Group,
        postId: String
    ) {
        // The same transition goes into both the parameters and the navigation call.
        val transitionType = TransitionType.NONE
        view.navigateToPostDetailPage(
            PostDetailParameters(group, postId = postId, transitionType = transitionType),
            transitionType
        )
    }

    /**
     * Nothing is shown if notifications are already permitted; otherwise the repository must allow
     * asking and the main screen must have come to the foreground at least three times.
     * onApplicationEnteredForeground raises the count before this runs, so the third foreground is
     * the first one that can show the page.
     */
    private fun navigateToPushPermissionPageIfNeeded() {
        if (view.hasPermission(AndroidPermission.POST_NOTIFICATIONS)) return

        if (
            notificationSettingsRepository.canAskOrEnablePushPermission &&
            appInfoRepository.numberOfMainActivityForegrounds >= 3
        ) {
            view.navigateToAskOrEnablePushPermissionPage(transitionType = TransitionType.NONE)
        }
    }

    private fun navigateToUpdateAppPageIfNeeded(appStatus: AppInfoRepository.AppStatus) {
        val allowedAppStatuses = listOf(
            AppInfoRepository.AppStatus.APP_UPDATE_AVAILABLE,
            AppInfoRepository.AppStatus.APP_UPDATE_REQUIRED,
            AppInfoRepository.AppStatus.OS_UPDATE_REQUIRED
        )

        // One sheet at a time: while one is up, its own app info refetch and later foregrounds open no other.
        if (appInfoRepository.isUpdateAppPageOpen) return

        if (allowedAppStatuses.contains(appStatus)) {
            // The update page's controller is cast to AppUpdateController and given the status;
            // any status not in the list opens nothing.
            view.navigateToUpdateAppPage { (it as AppUpdateController).appStatus = appStatus }
        }
    }

    /**
     * Both calls run in one coroutine, so groups load only after the signed-in user has been
     * refreshed.
     */
    private fun refreshSignedInUserAndLoadGroups() {
        launchWithSupervisorScope(Dispatchers.IO) {
            sessionRepository.refreshSignedInUser()

            groupRepository.loadGroupsIfAllowed()
        }
    }

    /**
     * Sticky subscription: an event posted before this controller subscribed is still delivered.
     */
    @Subscribe(sticky = true)
    fun onPushNotificationReceived(notification: PushNotificationPayload) {
        // Removing the event stops EventBus from handing the same notification to a later sticky
        // subscriber.
        EventBus.getDefault().removeStickyEvent(notification)

        // Group-related payloads reload the groups; an approval refreshes the signed-in user and
        // then loads the groups; other payloads are ignored.
        when (notification) {
            is UserAddedToGroupNotificationPayload,
            is UserAccessGrantedToGroupNotificationPayload,
            is PostPlacedInGroupNotificationPayload -> {
                loadGroupsIfAllowedAndMarkNotificationsAsReadIfNeeded()
            }

            is UserApprovedNotificationPayload -> {
                refreshSignedInUserAndLoadGroups()
            }

            else -> Unit // Ignore
        }
    }

    //region DataSource

    override fun activeTab(): MainView.Tab? {
        return activeTab
    }

    override fun church(): Church {
        return church
    }

    override fun hasUnapprovedUsers(): Boolean {
        return hasUnapprovedUsers
    }

    override fun hasUnreadPosts(): Boolean {
        return hasUnreadPosts
    }

    override fun isTabEnabled(tab: MainView.Tab): Boolean {
        // Tabs are enabled purely from the church's feature flags.
        return isFeatureEnabledForTab(tab)
    }

    //endregion

    //region AppInfoRepository.Observer

    override fun onAppStatusUpdated(appStatus: AppInfoRepository.AppStatus) {
        navigateToUpdateAppPageIfNeeded(appStatus)
    }

    //endregion

    //region Delegate

    override fun onTabChanged(tab: MainView.Tab) {
        // Only redraws, while onTabSelected also stores the tab, so only a selection changes what
        // activeTab returns.
        view.notifyDataChanged()
    }

    override fun onTabSelected(tab: MainView.Tab) {
        setActiveTab(tab)
        view.notifyDataChanged()
    }

    //endregion

    //region GroupRepository.Observer

    override fun onGroupsUpdated(
        oldGroups: List<Group>,
        newGroups: List<Group>,
        action: GroupRepository.GroupAction
    ) {
        // Any group change just redraws; the old and new lists and the action are not inspected.
        view.notifyDataChanged()
    }

    //endregion

    //region Controller

    override fun onApplicationEnteredForeground() {
        super.onApplicationEnteredForeground()

        // Raised before the permission check at the end of this method reads it.
        appInfoRepository.numberOfMainActivityForegrounds += 1

        // Most of these calls launch their own coroutines and are not awaited, so the order here
        // is not the order in which they finish.
        loadGroupsIfAllowedAndMarkNotificationsAsReadIfNeeded()

        loadUnapprovedUsersIfCanApproveOrDeny()

        loadGivingInfoIfNeeded()

        notificationRepository.loadUnreadNotifications()

        sendDeviceStatistics()

        getAppInfo()

        // The push permission prompt is skipped while a deep link is pending or the screen was
        // opened from a link (a giving or share link), so it does not cover that navigation.
        if (deepLinkRepository.deepLink == null && view.deepLinkUri == null) {
            navigateToPushPermissionPageIfNeeded()
        }
    }

    override fun onInternetConnectionChanged(isConnected: Boolean) {
        super.onInternetConnectionChanged(isConnected)

        // After a connection change, groups load if none are present; otherwise the view redraws.
        loadGroupsIfNeeded()
    }

    override fun onSignedInUserUpdated(user: SignedInUser) {
        super.onSignedInUserUpdated(user)

        loadGroupsIfNeeded()
    }

    override fun onUsersUpdated() {
        view.notifyDataChanged()
    }

    override fun onViewCreate() {
        super.onViewCreate()

        // Without a session the welcome page opens and nothing else is set up, not even the
        // AppInfoRepository observer.
        if (signedInUser == null) {
            view.navigateToWelcomePage()
            return
        }

        tryUpdateDeviceToken()

        // Resets the count of open group detail views each time this screen is created.
        groupRepository.numberOfOpenGroupDetailViews = 0

        appInfoRepository.addObserver(this)

        // A user without a profile goes to profile creation before any message or deep link is
        // handled; the app info observer is already registered at this point.
        if (signedInUser?.isProfileCreated() == false) {
            view.navigateToCreateProfilePage()
            return
        }

        informationMessageType?.let { view.notifyInformationMessage(it) }
        informationMessageType = null

        // The share handler must run first: it may set ShareDiscoverGroups at once, and the
        // timeline handler then acts on that link and clears it.
        handleShareDeepLinkIfNeeded()
        handleTimelineDeepLinkIfNeeded()
    }

    override fun onViewDestroy() {
        super.onViewDestroy()

        appInfoRepository.removeObserver(this)
    }

    override fun onViewPause() {
        super.onViewPause()

        // Observers added in onViewResume are removed here, so repository updates do not reach a
        // paused screen.
        userRepository.removeObserver(this)

        groupRepository.removeObserver(this)

        deepLinkRepository.removeObserver(this)
    }

    override fun onViewResume() {
        super.onViewResume()

        // With no session nothing is registered; onViewCreate has already sent the user to the
        // welcome page.
        if (signedInUser == null) return

        // A tab in the current view parameters replaces the stored one on every resume.
        view.parameters?.activeTab?.let {
            setActiveTab(it)
        }

        userRepository.addObserver(this)

        groupRepository.addObserver(
            observer = this,
        )

        deepLinkRepository.addObserver(this)

        loadGroupsIfNeeded()

        handleGivingDeepLinkIfNeeded()

        // Redraws unconditionally, so the badges match repository state even when no load was
        // started.
        view.notifyDataChanged()
    }

    /**
     * Reads back what onViewSave stored under the activeTab key; a missing key or an absent value
     * falls back to My Church.
     */
    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        val bundle = savedState.bundle
        var tab: MainView.Tab? = null
        if (bundle.containsKey("activeTab")) {
            // Types a bundle holds natively are read directly, anything else is stored as JSON
            val tabClass: KClass<*> = MainView.Tab::class
            // Compares the Tab class with the types a bundle stores natively, mirroring the type
            // checks in onViewSave.
            if (tabClass == Boolean::class || tabClass == Byte::class ||
                tabClass == Char::class || tabClass == Short::class ||
                tabClass == Int::class || tabClass == Long::class ||
                tabClass == Float::class || tabClass == Double::class ||
                tabClass == CharSequence::class || tabClass == String::class ||
                tabClass == Parcelable::class || tabClass == Uri::class
            ) {
                tab = bundle.get("activeTab") as MainView.Tab
            } else {
                val string = bundle.getString("activeTab", null)
                if (string != null) {
                    try {
                        // A malformed JSON string is printed and rethrown, so the restore fails
                        // instead of quietly picking a tab.
                        tab = moshi.adapter(MainView.Tab::class.java).fromJson(string)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        throw exception
                    }
                }
            }
        }

        setActiveTab(tab ?: MainView.Tab.MY_CHURCH)
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        // Typed as Any? so the same type checks as in onViewRestore compile against the Tab value.
        val activeTab: Any? = activeTab
        val bundle = state.bundle
        // Types a bundle holds natively are stored directly, anything else as JSON
        when (activeTab) {
            // Removing the key on null makes onViewRestore fall back to My Church.
            null -> bundle.remove("activeTab")
            is Boolean -> bundle.putBoolean("activeTab", activeTab)
            is Byte -> bundle.putByte("activeTab", activeTab)
            is Char -> bundle.putChar("activeTab", activeTab)
            is Short -> bundle.putShort("activeTab", activeTab)
            is Int -> bundle.putInt("activeTab", activeTab)
            is Long -> bundle.putLong("activeTab", activeTab)
            is Float -> bundle.putFloat("activeTab", activeTab)
            is Double -> bundle.putDouble("activeTab", activeTab)
            is String -> bundle.putString("activeTab", activeTab)
            is CharSequence -> bundle.putCharSequence("activeTab", activeTab)
            is Parcelable -> bundle.putParcelable("activeTab", activeTab)
            else -> bundle.putString(
                "activeTab",
                moshi.adapter(MainView.Tab::class.java).toJson(activeTab as MainView.Tab)
            )
        }
    }

    //endregion

    private fun sendDeviceStatistics() {
        launchWithSupervisorScope(Dispatchers.IO) {
            statisticsRepository.sendDeviceStatisticsIfPossible()
        }
    }

    private fun tryUpdateDeviceToken() {
        launchWithSupervisorScope(Dispatchers.IO) {
            sessionRepository.tryUpdateDeviceToken()
        }
    }

    /**
     * Besides the direct writes in the init block, this is the only place where this controller
     * writes the shared active tab.
     */
    private fun setActiveTab(value: MainView.Tab) {
        deepLinkRepository.activeTab = value
    }
}
