/*
 * Activity that shows the notification settings. It pulls the loading flag and rows from
 * dataSource, feeds them to a BetterRecyclerView through its own row callbacks, and forwards back,
 * refresh and switch actions to delegate. The presenter answers by calling notifyDataChanged,
 * which reads everything again. Both lateinit properties must be set before onCreate runs, because
 * updateUI reads dataSource there and reading an unset lateinit throws.
 */
package app.quanonex.church.notifications.settings

import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewNotificationSettingsBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class NotificationSettingsViewImpl : DonkeyBaseActivity(), NotificationSettingsView, BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    // DataSource & Delegate
    override lateinit var dataSource: NotificationSettingsView.DataSource
    override lateinit var delegate: NotificationSettingsView.Delegate

    // Binding
    private lateinit var binding: ViewNotificationSettingsBinding

    /**
     * The rows shown by the list; replaced by the data source's rows on every update.
     */
    private var viewModels: List<NotificationSettingViewModel> = emptyList()

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewNotificationSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.ic_arrow_left, getString(R.string.notification_settings_title))

        binding.notificationSettingsRecyclerView.dataSource = this
        binding.notificationSettingsRecyclerView.delegate = this
        // The spinner started by the pull stays until an update reports isLoading false.
        binding.notificationSettingsSwipeRefreshLayout.setOnRefreshListener { delegate.onRefresh() }

        updateUI()
    }

    // Navigation

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        updateUI()
    }

    private fun updateUI() {
        binding.notificationSettingsSwipeRefreshLayout.isRefreshing = dataSource.isLoading()
        // The list answers every row query from this snapshot, so it stays consistent until the
        // next update replaces it.
        viewModels = dataSource.viewModels()
        binding.notificationSettingsRecyclerView.adapter?.notifyDataSetChanged()
    }

    // List

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = viewModels.size

    /**
     * The row's layout id doubles as its view type, and viewHolderForItemView maps it back to a
     * holder.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = when (viewModels[position]) {
        is NotificationSettingSectionViewModel -> R.layout.row_notification_setting_section
        is GeneralNotificationSettingViewModel, is GroupNotificationSettingViewModel -> R.layout.row_notification_setting
    }

    /**
     * Any view type other than the setting row layout gets a section holder.
     */
    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder = when (viewType) {
        R.layout.row_notification_setting -> NotificationSettingRowViewHolder(itemView)
        else -> NotificationSettingSectionRowViewHolder(itemView)
    }

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // A position past the end of the snapshot gives null and leaves the holder as it is.
        when (val viewModel = viewModels.getOrNull(position)) {
            is NotificationSettingSectionViewModel -> (viewHolder as NotificationSettingSectionRowViewHolder).updateWith(viewModel)
            // The listener is set after the switch takes the model's value, so only the user's
            // switching is reported.
            is GeneralNotificationSettingViewModel -> (viewHolder as NotificationSettingRowViewHolder).apply {
                onIsEnabledChanged = null
                updateWith(viewModel)
                // The lambda captures this row's model, so the delegate gets the model the switch
                // was drawn from, not a newer one.
                onIsEnabledChanged = { delegate.onIsEnabledUpdated(viewModel, it) }
            }
            is GroupNotificationSettingViewModel -> (viewHolder as NotificationSettingRowViewHolder).apply {
                onIsEnabledChanged = null
                updateWith(viewModel)
                onIsEnabledChanged = { delegate.onIsEnabledUpdated(viewModel, it) }
            }
            null -> Unit
        }
    }
}
