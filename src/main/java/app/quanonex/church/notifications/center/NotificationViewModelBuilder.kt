/*
 * Turns access-request lists and a page of notifications into the flat, ordered list of view
 * models the notification center shows. build emits the app and group access-request summaries
 * first, then each time span as a header followed by its notifications, and last a loading item.
 * The order of the entries in getNotificationsByTimeSpan's map becomes the order of the spans in
 * the list.
 */
package app.quanonex.church.notifications.center

import app.quanonex.church.common.extension.datetime.getNow
import app.quanonex.church.common.extension.datetime.isToday
import app.quanonex.church.group.GroupWithAccessRequests
import app.quanonex.church.notifications.Notification
import app.quanonex.church.user.MinimalUser

class NotificationViewModelBuilder {
    companion object {

        /**
         * Returns at most two entries: one primary span (TODAY, THIS_WEEK, THIS_MONTH or EARLIER)
         * and possibly an EARLIER entry for what falls before it. buildMap keeps insertion order,
         * so the primary span comes first.
         */
        private fun getNotificationsByTimeSpan(notifications: List<Notification>) =
            buildMap {
                val totalNotifications = notifications.size
                val notificationsCreatedToday = notifications.filter { it.createdAt.isToday() }
                val notificationsCreatedBeforeToday =
                    notifications.filter { !it.createdAt.isToday() }
                val notificationsCreatedTodayCount = notificationsCreatedToday.count()
                val notificationsCreatedBeforeTodayCount = notificationsCreatedBeforeToday.count()

                val now = getNow()
                // The window starts at midnight six days ago, covering today and the six calendar
                // days before it.
                val startOfThisWeek = now.minusDays(6).withTimeAtStartOfDay()
                val notificationsCreatedThisWeek =
                    notifications.filter { it.createdAt > startOfThisWeek }
                val notificationsCreatedPriorToStartOfThisWeek =
                    notifications.filter { it.createdAt < startOfThisWeek }
                val notificationsCreatedThisWeekCount = notificationsCreatedThisWeek.count()
                val notificationsCreatedPriorToStartOfThisWeekCount =
                    notificationsCreatedPriorToStartOfThisWeek.count()

                // One month reaches back further than six days, so this window also contains the
                // week window.
                val startOfThisMonth = now.minusMonths(1).withTimeAtStartOfDay()
                val notificationsCreatedThisMonth =
                    notifications.filter { it.createdAt > startOfThisMonth }
                val notificationsCreatedPriorToStartOfThisMonth =
                    notifications.filter { it.createdAt < startOfThisMonth }
                val notificationsCreatedThisMonthCount = notificationsCreatedThisMonth.count()
                val notificationsCreatedPriorToStartOfThisMonthCount =
                    notificationsCreatedPriorToStartOfThisMonth.count()

                // A lone notification goes into the narrowest span that holds it. For example, one
                // created ten days ago has today and week counts of 0 and a month count of 1, so
                // it becomes THIS_MONTH.
                if (notificationsCreatedTodayCount == 1 && totalNotifications == 1) {
                    put(NotificationTimeSpan.TODAY, notificationsCreatedToday)
                } else if (notificationsCreatedThisWeekCount == 1 && totalNotifications == 1) {
                    put(NotificationTimeSpan.THIS_WEEK, notificationsCreatedThisWeek)
                } else if (notificationsCreatedThisMonthCount == 1 && totalNotifications == 1) {
                    put(NotificationTimeSpan.THIS_MONTH, notificationsCreatedThisMonth)
                } else if (notificationsCreatedTodayCount >= 2) {
                    put(NotificationTimeSpan.TODAY, notificationsCreatedToday)
                } else if (notificationsCreatedThisWeekCount >= 2) {
                    put(NotificationTimeSpan.THIS_WEEK, notificationsCreatedThisWeek)
                } else if (notificationsCreatedThisMonthCount >= 2) {
                    put(NotificationTimeSpan.THIS_MONTH, notificationsCreatedThisMonth)
                } else if (totalNotifications > 0) {
                    put(NotificationTimeSpan.EARLIER, notifications)
                }

                // This follows the primary span chosen above and puts whatever falls before it
                // under EARLIER. For example, three today and two yesterday give TODAY with three
                // and EARLIER with two.
                if (notificationsCreatedTodayCount >= 2 && notificationsCreatedBeforeTodayCount > 0) {
                    put(NotificationTimeSpan.EARLIER, notificationsCreatedBeforeToday)
                } else if (notificationsCreatedThisWeekCount >= 2 && notificationsCreatedPriorToStartOfThisWeekCount > 0) {
                    put(
                        NotificationTimeSpan.EARLIER,
                        notificationsCreatedPriorToStartOfThisWeek
                    )
                } else if (notificationsCreatedThisMonthCount >= 2 && notificationsCreatedPriorToStartOfThisMonthCount > 0) {
                    put(
                        NotificationTimeSpan.EARLIER,
                        notificationsCreatedPriorToStartOfThisMonth
                    )
                }
            }

        private fun getNotificationTimeSpanViewModel(
            timeSpan: NotificationTimeSpan,
            notifications: List<Notification>,
            signedInUserId: String
        ) = buildList {
            add(TimeSpanNotificationViewModel(timeSpan))
            // The first and last flags mark the edges of each span's group, so a single
            // notification is both first and last.
            addAll(notifications.mapIndexed { index, notification ->
                DefaultNotificationViewModel(
                    notification,
                    signedInUserId,
                    isFirstInGroup = index == 0,
                    isLastInGroup = index == notifications.lastIndex
                )
            })
        }

        fun build(
            unapprovedUsers: List<MinimalUser>,
            groupsWithAccessRequests: List<GroupWithAccessRequests>,
            notifications: List<Notification>,
            nextFrom: String?,
            signedInUserId: String
        ) = buildList {
            if (unapprovedUsers.isEmpty()
                && groupsWithAccessRequests.isEmpty()
                && notifications.isEmpty()
            ) {
                return@buildList // Nothing to do
            }

            if (unapprovedUsers.isNotEmpty()) {
                // Each summary carries a flag saying whether the other kind of request is also
                // present.
                add(
                    AppAccessRequestsNotificationViewModel(
                        unapprovedUsers.count(),
                        hasGroupAccessRequests = groupsWithAccessRequests.isNotEmpty()
                    )
                )
            }

            if (groupsWithAccessRequests.isNotEmpty()) {
                // A user who appears in several groups is counted once per group.
                val totalGroupAccessRequests = groupsWithAccessRequests.flatMap { it.members }.size

                add(
                    GroupAccessRequestsNotificationViewModel(
                        totalGroupAccessRequests,
                        hasUnapprovedUsers = unapprovedUsers.isNotEmpty()
                    )
                )
            }

            if (notifications.isNotEmpty()) {
                val notificationsByTimeSpan =
                    getNotificationsByTimeSpan(notifications)

                val toAdd = notificationsByTimeSpan.flatMap {
                    getNotificationTimeSpanViewModel(
                        timeSpan = it.key,
                        notifications = it.value,
                        signedInUserId = signedInUserId
                    )
                }

                addAll(toAdd)

                // The loading item is only added after notifications, so access requests alone
                // never get one.
                if (nextFrom != null) {
                    add(LoadingNotificationViewModel(nextFrom))
                }
            }
        }
    }
}
