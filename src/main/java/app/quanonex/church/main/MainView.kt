/*
 * Declares the contract of the main page. The page reads the church, the active tab, which tabs
 * are enabled, and the unread and unapproved flags from DataSource, and reports tab changes to
 * Delegate. It also exposes what started it (a deep link, parameters, or one of several
 * notification flags and payloads) for its driver to read. notifyDataChanged has a default body
 * that calls updateUI with animation, so implementers only write updateUI.
 */
package app.quanonex.church.main

import android.net.Uri
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Church
import app.quanonex.church.notifications.push.payloads.UserAccessDeniedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAccessGrantedToGroupNotificationPayload
import app.quanonex.church.notifications.push.payloads.UserAddedToGroupNotificationPayload

interface MainView : DonkeyView {
    /**
     * The tabs of the bottom menu, in its order.
     */
    enum class Tab {
        MY_CHURCH,
        CALENDAR,
        GIVING,
        CHURCH_MEMBER_LIST,
        DISCOVER
    }

    interface DataSource {
        fun activeTab(): Tab?
        fun church(): Church
        fun hasUnapprovedUsers(): Boolean
        fun hasUnreadPosts(): Boolean
        /**
         * Asked once per tab, so each tab can be disabled on its own.
         */
        fun isTabEnabled(tab: Tab): Boolean
    }

    interface Delegate {
        fun onTabChanged(tab: Tab)
        fun onTabSelected(tab: Tab)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val deepLinkUri: Uri?
    val parameters: MainParameters?
    val userAccessDeniedToGroupNotificationPayload: UserAccessDeniedToGroupNotificationPayload?
    val userAccessGrantedToGroupNotificationPayload: UserAccessGrantedToGroupNotificationPayload?
    val userAddedToGroupNotificationPayload: UserAddedToGroupNotificationPayload?
    val isFromUserRegisteredNotification: Boolean
    val isFromApprovedNotification: Boolean

    fun navigateToCreateProfilePage()
    fun updateUI(animated: Boolean)

    /** Shows the data source's current state, animated. */
    fun notifyDataChanged() = updateUI(animated = true)
}
