package app.quanonex.church.notifications.settings

import app.quanonex.church.model.Group

/**
 * Rows of the notification settings page: section titles and settings with a switch, in display
 * order. A setting row is drawn as part of a card: the top entry opens it, the bottom entry closes it.
 */
sealed class NotificationSettingViewModel

/**
 * The two section titles: general settings and per-group settings.
 */
enum class NotificationSettingSectionType {
    GENERAL,
    GROUPS,
}

data class NotificationSettingSectionViewModel(
    val type: NotificationSettingSectionType,
) : NotificationSettingViewModel()

enum class GeneralNotificationSettingType {
    REGISTERED_USERS,
    GROUP_ACCESS_REQUESTS,
    LIKES,
}

/**
 * isEnabled is the switch state; isTopEntry and isBottomEntry place the row within its card.
 */
data class GeneralNotificationSettingViewModel(
    val type: GeneralNotificationSettingType,
    val isEnabled: Boolean,
    val isTopEntry: Boolean,
    val isBottomEntry: Boolean,
) : NotificationSettingViewModel()

/**
 * One row per group, titled with the group's name.
 */
data class GroupNotificationSettingViewModel(
    val group: Group,
    val isEnabled: Boolean,
    val isTopEntry: Boolean,
    val isBottomEntry: Boolean,
) : NotificationSettingViewModel()
