/*
 * Contract between the notification settings screen and its presenter: the screen pulls the
 * loading flag and rows from DataSource, reports taps and switches to Delegate, and redraws on
 * notifyDataChanged.
 */
package app.quanonex.church.notifications.settings

import app.quanonex.church.donkey.DonkeyView

interface NotificationSettingsView : DonkeyView {

    interface DataSource {
        fun isLoading(): Boolean
        fun viewModels(): List<NotificationSettingViewModel>
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onIsEnabledUpdated(viewModel: NotificationSettingViewModel, isEnabled: Boolean)
        fun onRefresh()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun notifyDataChanged()
}
