/*
 * Runs the app's main screen: an activity that hosts five tab views under a bottom navigation bar
 * and acts as the MainView for a data source and a delegate set from outside. It reads everything
 * it shows from dataSource (active tab, church, unread posts, unapproved users, enabled tabs) and
 * forwards tab taps to delegate. onCreate builds the tab views, relabels the navigation items from
 * the church, registers notification channels on Android O and later, then draws once; after that,
 * updateUI redraws badges, tab visibility and the content area. Intent-backed properties decode
 * JSON extras with moshi and return null when data is missing or malformed.
 */
package app.quanonex.church.main

import android.app.NotificationChannel
import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.get
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.notificationManager
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.setUseFullscreen
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.mvc.BaseView
import app.quanonex.church.common.ui.transition.NoActivityTransition
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.databinding.ViewMainBinding
import app.quanonex.church.discover.DiscoverViewImpl
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.calendar.CalendarViewImpl
import app.quanonex.church.main.giving.GivingViewImpl
import app.quanonex.church.main.mychurch.MyChurchViewImpl
import app.quanonex.church.model.AppType
import app.quanonex.church.model.Church
import app.quanonex.church.model.givingName
import app.quanonex.church.notifications.NotificationType
import app.quanonex.church.notifications.push.PushNotificationServiceImpl.Companion.ADMIN_NOTIFICATION_CHANNEL_ID
import app.quanonex.church.notifications.push.PushNotificationServiceImpl.Companion.COMMENT_NOTIFICATION_CHANNEL_ID
import app.quanonex.church.notifications.push.PushNotificationServiceImpl.Companion.EXTRA_ADDED_TO_GROUP
import app.quanonex.church.notifications.push.PushNotificationServiceImpl.Companion.EXTRA_USER_ACCESS_DENIED_TO_GROUP
import app.quanonex.church.notifications.push.PushNotificationServiceImpl.Companion.EXTRA_USER_ACCESS_GRANTED_TO_GROUP
import app.quanonex.church.notifications.push.PushNotificationServiceImpl.Companion.OTHER_NOTIFICATION_CHANNEL_ID
import app.quanonex.church.notifications.push.PushNotificationServiceImpl.Companion.POST_LIKE_NOTIFICATION_CHANNEL_ID
import app.quanonex.church.notifications.push.PushNotificationServiceImpl.Companion.POST_NOTIFICATION_CHANNEL_ID
import app.quanonex.church.notifications.push.payloads.UserAccessDeniedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessGrantedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAddedToGroupNotificationPayload
import app.quanonex.church.signin.createprofile.CreateProfileViewImpl
import app.quanonex.church.user.list.UserListViewImpl
import com.google.android.material.color.MaterialColors
import com.google.android.material.navigation.NavigationBarView

class MainViewImpl : DonkeyBaseActivity(), MainView {
    /**
     * Read fresh from dataSource on every access; a null answer falls back to MY_CHURCH, so there
     * is always a tab to show.
     */
    private val activeTab: MainView.Tab
        get() = dataSource.activeTab() ?: MainView.Tab.MY_CHURCH
    private val hasUnreadPosts: Boolean
        get() = dataSource.hasUnreadPosts()
    private val church: Church
        get() = dataSource.church()
    private val appType: AppType
        get() = church.appType
    /**
     * Resolves through viewForTab, so this only works after onCreate has assigned the lateinit tab
     * views; earlier access throws UninitializedPropertyAccessException.
     */
    private val activeView: BaseView
        get() = viewForTab(activeTab)
    /**
     * A new list is built on each access; the lifecycle fan-outs below use it, so they too depend
     * on onCreate having assigned all five views.
     */
    private val views: List<DonkeyBaseView>
        get() = listOf(
            myChurchView,
            calendarView,
            givingView,
            userListView,
            discoverView
        )
    /**
     * VERSION_CODES.O is API 26, the first level where NotificationChannel and
     * createNotificationChannel exist.
     */
    private val isAndroidOreoOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    private lateinit var binding: ViewMainBinding
    private lateinit var myChurchView: MyChurchViewImpl
    private lateinit var calendarView: CalendarViewImpl
    private lateinit var givingView: GivingViewImpl
    private lateinit var userListView: UserListViewImpl
    private lateinit var discoverView: DiscoverViewImpl

    /**
     * Must be assigned before onCreate runs, because onCreate reads church through it and updateUI
     * queries it for badges and tabs.
     */
    override lateinit var dataSource: MainView.DataSource

    override lateinit var delegate: MainView.Delegate

    /**
     * The intent's data URI; null when there is no intent or the intent carries no data.
     */
    override val deepLinkUri: Uri?
        get() = intent?.data

    /**
     * Reading this property consumes the extra: it is removed from the activity's intent after
     * decoding, so a second read returns null.
     */
    override val parameters: MainParameters?
        get() {
            val intent = intent ?: return null
            val parameters = intent.extras?.getString("parameters")
            var result: MainParameters? = null
            if (parameters != null) {
                try {
                    // A malformed JSON string is only logged; result stays null, yet the extra is
                    // still removed below.
                    result = moshi.adapter(MainParameters::class.java).fromJson(parameters)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            intent.removeExtra("parameters")
            return result
        }

    override val snackBarContainer: View
        get() = binding.contentCoordinator

    /**
     * Unlike parameters, this extra is never removed, so every read decodes it again; a missing
     * key, a null string or a parse failure all give null.
     */
    override val userAccessDeniedToGroupNotificationPayload: UserAccessDeniedToGroupNotificationPayload?
        get() {
            val intent = intent ?: return null
            val extras = intent.extras ?: return null
            var payload: UserAccessDeniedToGroupNotificationPayload? = null
            if (extras.containsKey(EXTRA_USER_ACCESS_DENIED_TO_GROUP)) {
                val value =
                    extras.getString(EXTRA_USER_ACCESS_DENIED_TO_GROUP, null)
                if (value != null) {
                    try {
                        val adapter = moshi.adapter<UserAccessDeniedToGroupNotificationPayload>(
                            UserAccessDeniedToGroupNotificationPayload::class.java
                        )
                        payload = adapter.fromJson(value)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return payload
        }

    /**
     * Same decode pattern as the access-denied payload, keyed by
     * EXTRA_USER_ACCESS_GRANTED_TO_GROUP, with the extra left in place.
     */
    override val userAccessGrantedToGroupNotificationPayload: UserAccessGrantedToGroupNotificationPayload?
        get() {
            val intent = intent ?: return null
            val extras = intent.extras ?: return null
            var payload: UserAccessGrantedToGroupNotificationPayload? = null
            if (extras.containsKey(EXTRA_USER_ACCESS_GRANTED_TO_GROUP)) {
                val value =
                    extras.getString(EXTRA_USER_ACCESS_GRANTED_TO_GROUP, null)
                if (value != null) {
                    try {
                        val adapter = moshi.adapter<UserAccessGrantedToGroupNotificationPayload>(
                            UserAccessGrantedToGroupNotificationPayload::class.java
                        )
                        payload = adapter.fromJson(value)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return payload
        }

    /**
     * Same decode pattern again, keyed by EXTRA_ADDED_TO_GROUP; failures are logged and yield
     * null.
     */
    override val userAddedToGroupNotificationPayload: UserAddedToGroupNotificationPayload?
        get() {
            val intent = intent ?: return null
            val extras = intent.extras ?: return null
            var payload: UserAddedToGroupNotificationPayload? = null
            if (extras.containsKey(EXTRA_ADDED_TO_GROUP)) {
                val value = extras.getString(EXTRA_ADDED_TO_GROUP, null)
                if (value != null) {
                    try {
                        val adapter = moshi.adapter<UserAddedToGroupNotificationPayload>(
                            UserAddedToGroupNotificationPayload::class.java
                        )
                        payload = adapter.fromJson(value)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return payload
        }

    override val isFromUserRegisteredNotification: Boolean
        get() {
            // A missing intent or action is replaced by an empty string before comparing with the
            // notification type's value.
            val action = intent?.action ?: ""
            return action == NotificationType.USER_REGISTERED.value
        }

    override val isFromApprovedNotification: Boolean
        get() {
            val action = intent?.action ?: ""
            return action == NotificationType.USER_APPROVED.value
        }

    /**
     * Life cycle
     */
    override fun onCreate() {
        super.onCreate()
        // The binding must exist before the tab views and navigation items are touched, since
        // every later step goes through it.
        binding = ViewMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseFullscreen(true)
        // Each tab view is created once per activity instance, with this activity as its host, and
        // kept for the activity's lifetime.
        myChurchView = MyChurchViewImpl(this)
        calendarView = CalendarViewImpl(this)
        givingView = GivingViewImpl(this)
        userListView = UserListViewImpl(this)
        discoverView = DiscoverViewImpl(this)
        // The menu item is looked up by the Tab enum's ordinal, so the order of items in the
        // navigation menu must match the order of the Tab constants, or the wrong item gets
        // relabelled.
        binding.bottomNavigationView.menu.getItem(MainView.Tab.MY_CHURCH.ordinal).title =
            getString(church.myChurchGroupNameResourceId)
        binding.bottomNavigationView.menu.getItem(MainView.Tab.MY_CHURCH.ordinal).icon =
            ContextCompat.getDrawable(this, church.myChurchIconResId)
        // The giving tab's title depends on the church's app type rather than a fixed string.
        binding.bottomNavigationView.menu.getItem(MainView.Tab.GIVING.ordinal)
            .setTitle(appType.givingName(this))
        binding.bottomNavigationView.menu.getItem(MainView.Tab.CHURCH_MEMBER_LIST.ordinal)
            .setTitle(getString(church.userListNameResourceId))
        // Attached only after the labels are set, so configuring the menu does not reach the
        // delegate.
        binding.bottomNavigationView.setOnItemSelectedListener(onNavigationItemSelectedListener)
        // Channels are registered on every launch; five channels are set up, with only the admin
        // channel at high importance.
        if (isAndroidOreoOrLater) {
            val admin = getString(R.string.admin_notification_channel_name)
            configureNotificationChannel(
                ADMIN_NOTIFICATION_CHANNEL_ID,
                admin,
                IMPORTANCE_HIGH
            )
            val newPosts =
                getString(R.string.post_notification_channel_name)
            configureNotificationChannel(
                POST_NOTIFICATION_CHANNEL_ID,
                newPosts,
                IMPORTANCE_DEFAULT
            )
            val newComments =
                getString(R.string.comment_notification_channel_name)
            configureNotificationChannel(
                COMMENT_NOTIFICATION_CHANNEL_ID,
                newComments,
                IMPORTANCE_DEFAULT
            )
            val newPostLikes =
                getString(R.string.post_like_notification_channel_name)
            configureNotificationChannel(
                POST_LIKE_NOTIFICATION_CHANNEL_ID,
                newPostLikes,
                IMPORTANCE_DEFAULT
            )
            val other = getString(R.string.other_notification_channel_name)
            configureNotificationChannel(
                OTHER_NOTIFICATION_CHANNEL_ID,
                other,
                IMPORTANCE_DEFAULT
            )
        }
        // The first draw is not animated, because nothing is on screen yet to transition from.
        updateUI(animated = false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every tab view is told about destruction, not just the visible one.
        for (view in views) view.notifyDestroy()
    }

    override fun onPause() {
        super.onPause()
        for (view in views) {
            view.notifyPause()
            // Every view gets notifyPause, but only views that have been laid out get onPause; a
            // tab never shown skips it.
            if (view.isLaidOut) view.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        for (view in views) {
            view.notifyResume()
            if (view.isLaidOut) view.onResume()
        }
    }

    /**
     * View events
     */
    override fun onBackButtonClicked() {
        // The visible tab gets the first chance to consume back; only when it returns false does
        // the activity finish.
        val handled = activeView.onBackButtonClicked()
        if (!handled) finish()
    }

    override fun navigateToCreateProfilePage() {
        // Opens profile creation with NoActivityTransition, so no enter or exit animation plays.
        startActivity(
            CreateProfileViewImpl::class,
            activityTransition = NoActivityTransition
        )
    }

    /** Repositories report from their worker threads (a deleted user, loaded groups); the view updates on the UI thread. */
    override fun notifyDataChanged() = onUiThread { updateUI(animated = true) }

    /**
     * Update the view
     *
     * @param animated  Whether or not to animate the update
     */
    override fun updateUI(animated: Boolean) {
        // The transition leaves out the content's children and the navigation container, so
        // swapped tab views and the bar itself are not animated while badges and item visibility
        // changes are.
        if (animated) {
            this.beginDelayedTransition(
                ParallelAutoTransition().excludeChildren(binding.content, true)
                    .excludeTarget(
                        binding.bottomNavigationContainer,
                        true
                    )
            )
        }
        // Badges and tab visibility are refreshed before the content swap, so the selected item is
        // set on an up-to-date menu.
        updateUnreadPosts()
        updateUnapprovedUsersBadge()
        hideTabsIfNeeded()
        updateViewForActiveTabIfNeeded()
    }

    /**
     * The light is switched on and its colour set before createNotificationChannel, because
     * settings changed later do not reach a channel that already exists.
     */
    private fun configureNotificationChannel(id: String, name: String, importance: Int) {
        val channel = NotificationChannel(id, name, importance)
        channel.enableLights(true)
        // The light colour is resolved from the theme's colorPrimary attribute; the class name is
        // passed as the label Material uses in its error if the attribute cannot be resolved.
        channel.lightColor = MaterialColors.getColor(this, R.attr.colorPrimary, javaClass.simpleName)
        val manager = notificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(channel)
        }
    }

    private fun updateUnapprovedUsersBadge() {
        // getOrCreateBadge reuses an existing badge, so repeated updates only recolour it; without
        // unapproved users the badge is removed entirely.
        if (!dataSource.hasUnapprovedUsers()) {
            binding.bottomNavigationView.removeBadge(R.id.user_overview)
        } else {
            binding.bottomNavigationView.getOrCreateBadge(R.id.user_overview).backgroundColor =
                color(
                    R.color.error
                )
        }
    }

    private fun updateUnreadPosts() {
        if (!hasUnreadPosts) {
            // Same badge logic as the unapproved-users badge, here on the my church item and
            // driven by unread posts.
            binding.bottomNavigationView.removeBadge(R.id.my_church)
        } else {
            binding.bottomNavigationView.getOrCreateBadge(R.id.my_church).backgroundColor =
                color(
                    R.color.error
                )
        }
    }

    private fun hideTabsIfNeeded() {
        val menu = binding.bottomNavigationView.menu
        // Each menu item is mapped back to its tab and shown only if the data source enables that
        // tab; an unrecognised item id is treated as MY_CHURCH.
        for (i in 0 until menu.size()) {
            val item = menu[i]
            val tab =
                tabForNavigationItemId(item.itemId)
            item.isVisible = dataSource.isTabEnabled(tab)
        }
    }

    private fun updateViewForActiveTabIfNeeded() {
        // Setting selectedItemId below fires the item-selected listener, so it is detached first;
        // otherwise a programmatic switch would report a tab selection back to the delegate.
        binding.bottomNavigationView.setOnItemSelectedListener(null)
        val view = viewForTab(activeTab)
        // The content holds only the active tab's view; it is replaced only when a different tab
        // became active, so redrawing the same tab keeps its existing view in place.
        if (binding.content.getChildAt(0) != view) {
            binding.content.removeAllViews()
            binding.content.addView(view)
            binding.bottomNavigationView.selectedItemId = navigationItemIdForTab(activeTab)
        }
        binding.bottomNavigationView.setOnItemSelectedListener(onNavigationItemSelectedListener)
    }

    /**
     * Inverse of tabForNavigationItemId; the when covers all five tabs, so every tab has a menu
     * id.
     */
    private fun navigationItemIdForTab(tab: MainView.Tab): Int {
        when (tab) {
            MainView.Tab.MY_CHURCH -> return R.id.my_church
            MainView.Tab.CALENDAR -> return R.id.church_calendar
            MainView.Tab.GIVING -> return R.id.give
            MainView.Tab.CHURCH_MEMBER_LIST -> return R.id.user_overview
            MainView.Tab.DISCOVER -> return R.id.discover
        }
    }

    private fun tabForNavigationItemId(menuItemId: Int): MainView.Tab =
        when (menuItemId) {
            R.id.church_calendar -> MainView.Tab.CALENDAR
            R.id.give -> MainView.Tab.GIVING
            R.id.user_overview -> MainView.Tab.CHURCH_MEMBER_LIST
            R.id.discover -> MainView.Tab.DISCOVER
            else -> MainView.Tab.MY_CHURCH
        }

    private fun viewForTab(tab: MainView.Tab): DonkeyBaseView =
        when (tab) {
            MainView.Tab.MY_CHURCH -> myChurchView
            MainView.Tab.CALENDAR -> calendarView
            MainView.Tab.GIVING -> givingView
            MainView.Tab.CHURCH_MEMBER_LIST -> userListView
            MainView.Tab.DISCOVER -> discoverView
        }

    /**
     * BottomNavigationView click listener
     */
    private val onNavigationItemSelectedListener: NavigationBarView.OnItemSelectedListener =
        NavigationBarView.OnItemSelectedListener { item ->
            val tab = tabForNavigationItemId(item.itemId)
            // Decided before the delegate runs, since onTabSelected may change what activeTab
            // returns.
            val isSameView = activeTab == tab
            // The delegate is told on every tap, including a reselection of the current tab.
            delegate.onTabSelected(tab)
            // Only a tap on the tab that was already active reaches that tab's view as
            // onMainTabReselected; a tap on a different tab does nothing more here.
            if (isSameView && tab === MainView.Tab.MY_CHURCH) myChurchView.onMainTabReselected() else if (isSameView && tab === MainView.Tab.CALENDAR) calendarView.onMainTabReselected() else if (isSameView && tab === MainView.Tab.GIVING) givingView.onMainTabReselected() else if (isSameView && tab === MainView.Tab.CHURCH_MEMBER_LIST) userListView.onMainTabReselected() else if (isSameView && tab === MainView.Tab.DISCOVER) discoverView.onMainTabReselected()
            // Returning true tells the navigation bar to show the tapped item as selected.
            true
        }
}
