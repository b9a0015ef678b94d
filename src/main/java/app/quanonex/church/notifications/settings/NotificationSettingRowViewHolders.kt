/*
 * Binds the rows of the notification settings list: section titles and setting rows with a switch.
 * The list's adapter creates a holder, calls updateWith with a row's view model, then sets
 * onIsEnabledChanged, which the switch listener reads at the moment of each change.
 * prepareForReuse clears that callback, so a recycled holder stops reporting to the row it showed
 * before.
 */
package app.quanonex.church.notifications.settings

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.quanonex.church.R
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder

/**
 * The title above the general or the group settings.
 */
class NotificationSettingSectionRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    /**
     * Exhaustive over the section types, so a new type needs its title here.
     */
    fun updateWith(viewModel: NotificationSettingSectionViewModel) {
        (itemView as TextView).setText(
            when (viewModel.type) {
                NotificationSettingSectionType.GENERAL -> R.string.notification_settings_section_general
                NotificationSettingSectionType.GROUPS -> R.string.notification_settings_section_groups
            }
        )
    }
}

/**
 * One setting with its switch, drawn as part of a card. Switching calls [onIsEnabledChanged].
 */
class NotificationSettingRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    var onIsEnabledChanged: ((Boolean) -> Unit)? = null

    private val titleTextView: TextView = itemView.findViewById(R.id.notificationSettingRowTitleTextView)
    private val enabledSwitch: SwitchCompat = itemView.findViewById(R.id.notificationSettingRowSwitch)

    init {
        // Reads the callback at each change, so while it is null a programmatic isChecked change
        // reports nothing.
        enabledSwitch.setOnCheckedChangeListener { _, isChecked -> onIsEnabledChanged?.invoke(isChecked) }
    }

    fun updateWith(viewModel: GeneralNotificationSettingViewModel) {
        titleTextView.setText(
            when (viewModel.type) {
                GeneralNotificationSettingType.REGISTERED_USERS -> R.string.notification_settings_registered_users
                GeneralNotificationSettingType.GROUP_ACCESS_REQUESTS -> R.string.notification_settings_group_access_requests
                GeneralNotificationSettingType.LIKES -> R.string.notification_settings_likes
            }
        )
        update(viewModel.isEnabled, viewModel.isTopEntry, viewModel.isBottomEntry)
    }

    fun updateWith(viewModel: GroupNotificationSettingViewModel) {
        titleTextView.text = viewModel.group.name
        update(viewModel.isEnabled, viewModel.isTopEntry, viewModel.isBottomEntry)
    }

    private fun update(isEnabled: Boolean, isTopEntry: Boolean, isBottomEntry: Boolean) {
        enabledSwitch.isChecked = isEnabled
        // Every row of a card but its last one shows a divider. The top and bottom flags also pick
        // the card background; a card with a single row is both top and bottom.
        hasDivider = !isBottomEntry
        itemView.background = getBackgroundDrawable(isTopEntry, isBottomEntry)
    }

    override fun prepareForReuse() {
        onIsEnabledChanged = null
    }
}
