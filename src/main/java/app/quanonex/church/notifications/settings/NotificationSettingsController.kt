/*
 * Drives a notification settings screen by building a flat list of row view models from the
 * notification settings and the user's groups, and reads back toggle changes from the view. On
 * creation it shows any cached settings at once, then loads settings and groups in parallel and
 * rebuilds the rows when both arrive. A toggle is applied optimistically: the rows are rebuilt
 * from a modified copy of the settings before the repository is asked to save it. If saving fails,
 * the repository's observer callback rebuilds the rows from the repository's settings. The
 * observer is added in onViewCreate and removed in onViewDestroy.
 */
package app.quanonex.church.notifications.settings

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.core.toggle
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.NotificationSettings
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.NotificationSettingsRepository
import app.quanonex.church.repository.SessionRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Acts as the view's data source and delegate, and as an observer of the settings repository.
 */
class NotificationSettingsController(
    private val view: NotificationSettingsView,
    private val groupRepository: GroupRepository,
    private val notificationSettingsRepository: NotificationSettingsRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository),
    NotificationSettingsView.DataSource,
    NotificationSettingsView.Delegate,
    NotificationSettingsRepository.Observer {

    /**
     * Replaced as a whole list by mapData and never changed in place; the view reads it through
     * viewModels().
     */
    private var viewModels: List<NotificationSettingViewModel> = emptyList()
    private var loading: Boolean = false

    /*---------------------------------------------------------------------------------------------
        Initialization / deinitialization
    ---------------------------------------------------------------------------------------------*/

    init {
        // These are set in init, so the view can query the controller before onViewCreate runs.
        view.dataSource = this
        view.delegate = this
    }

    /*---------------------------------------------------------------------------------------------
        Functions
    ---------------------------------------------------------------------------------------------*/

    private fun loadData() {
        // setLoading also refreshes the view, so the loading state shows before the coroutine
        // starts.
        setLoading(true)
        launchWithSupervisorScope(context = Dispatchers.Main) {

            try {
                // Both loads start at once; each await only decides the order in which their
                // results are used.
                val loadNotificationSettingsDeferred = async { notificationSettingsRepository.loadNotificationSettings() }
                val loadGroupsDeferred = async { groupRepository.loadGroupsIfAllowed() }

                // Wait for the groups first, because mapData needs them.
                loadGroupsDeferred.await()

                // mapData runs after both awaits, and getGroups reads the groups loaded above.
                val settings = loadNotificationSettingsDeferred.await()
                mapData(settings)
            } catch (e: Exception) {
                // A failure in either load skips mapData, so any rows already shown stay
                // unchanged.
                onErrorOccurred(DonkeyError(e))
            }

            // This sits outside the try, so loading ends after both success and a caught
            // exception.
            setLoading(false)
        }
    }

    private fun getGroups(): List<Group> {
        return groupRepository.getMyGroupsWithoutMyChurch()
    }

    private fun getNotificationSettings(): NotificationSettings? {
        return notificationSettingsRepository.notificationSettings
    }

    /**
     * Rows come in this order: GENERAL header, general rows, GROUPS header, group rows. isTopEntry
     * and isBottomEntry mark where each section's block of rows starts and ends.
     */
    private fun mapData(notificationSettings: NotificationSettings) {
        // General section
        viewModels = listOf(NotificationSettingSectionViewModel(NotificationSettingSectionType.GENERAL))

        // The REGISTERED_USERS row appears only for users who can approve or deny users, and it is
        // then the top entry.
        if (sessionRepository.canApproveOrDenyUsers) {
            viewModels = viewModels + GeneralNotificationSettingViewModel(
                type = GeneralNotificationSettingType.REGISTERED_USERS,
                isEnabled = notificationSettings.isRegisteredUsersEnabled,
                isTopEntry = true,
                isBottomEntry = false,
            )
        }

        // When the row above is absent, this row becomes the top of the general block.
        viewModels = viewModels + GeneralNotificationSettingViewModel(
            type = GeneralNotificationSettingType.GROUP_ACCESS_REQUESTS,
            isEnabled = notificationSettings.isGroupMemberAccessRequestsEnabled,
            isTopEntry = !sessionRepository.canApproveOrDenyUsers,
            isBottomEntry = false,
        )

        // LIKES always closes the general block.
        viewModels = viewModels + GeneralNotificationSettingViewModel(
            type = GeneralNotificationSettingType.LIKES,
            isEnabled = notificationSettings.isLikesEnabled,
            isTopEntry = false,
            isBottomEntry = true
        )


        // Groups section
        viewModels = viewModels + NotificationSettingSectionViewModel(NotificationSettingSectionType.GROUPS)

        // With three groups, index 0 is the top entry and index 2 is the bottom entry. With a
        // single group, that one row is both top and bottom.
        viewModels = viewModels + getGroups().mapIndexed { index, group ->
            GroupNotificationSettingViewModel(
                group = group,
                isEnabled = notificationSettings.enabledGroupIds.contains(group._id),
                isTopEntry = index == 0,
                isBottomEntry = index == getGroups().size - 1,
            )
        }
    }

    /**
     * Runs on every view creation. It opens the permission page only when POST_NOTIFICATIONS has
     * not been granted.
     */
    private fun navigateToPushPermissionPageIfNeeded() {
        if (view.hasPermission(AndroidPermission.POST_NOTIFICATIONS)) {
            return
        }

        view.navigateToAskOrEnablePushPermissionPage(
            transitionType = TransitionType.MODAL_PUSH,
        )
    }

    /**
     * Every change to the loading flag triggers a full data refresh of the view.
     */
    private fun setLoading(value: Boolean) {
        loading = value
        view.notifyDataChanged()
    }

    /**
     * The UI is updated first, then the save request is sent. A failed save is handled by
     * onUpdateNotificationSettingsFailed.
     */
    private fun updateNotificationSettings(notificationSettings: NotificationSettings) {
        mapData(notificationSettings)
        view.notifyDataChanged()
        notificationSettingsRepository.updateNotificationSettings(notificationSettings = notificationSettings)
    }

    /*---------------------------------------------------------------------------------------------
        DataSource
    ---------------------------------------------------------------------------------------------*/

    override fun viewModels(): List<NotificationSettingViewModel> = viewModels

    override fun isLoading(): Boolean = loading

    /*---------------------------------------------------------------------------------------------
        Delegate
    ---------------------------------------------------------------------------------------------*/

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onIsEnabledUpdated(viewModel: NotificationSettingViewModel, isEnabled: Boolean) {
        // The toggle is ignored until the repository holds settings, because the copy below needs
        // a base to modify.
        val notificationSettings = getNotificationSettings() ?: return
        val updatedNotificationSettings: NotificationSettings = when (viewModel) {
            is GeneralNotificationSettingViewModel -> {
                when (viewModel.type) {
                    GeneralNotificationSettingType.REGISTERED_USERS -> {
                        notificationSettings.copy(isRegisteredUsersEnabled = isEnabled)
                    }
                    GeneralNotificationSettingType.GROUP_ACCESS_REQUESTS -> {
                        notificationSettings.copy(isGroupMemberAccessRequestsEnabled = isEnabled)
                    }
                    GeneralNotificationSettingType.LIKES -> {
                        notificationSettings.copy(isLikesEnabled = isEnabled)
                    }
                }
            }
            is GroupNotificationSettingViewModel -> {
                // Group rows change enabledGroupIds through toggle on the group's _id.
                notificationSettings.copy(
                    enabledGroupIds = notificationSettings.enabledGroupIds.toggle(viewModel.group._id)
                )
            }
            else -> return
        }
        // Rows of any other view model type leave this method early through the else branch, so
        // they never reach this call.
        updateNotificationSettings(updatedNotificationSettings)
    }

    override fun onRefresh() {
        loadData()
    }

    /*---------------------------------------------------------------------------------------------
        Observer
    ---------------------------------------------------------------------------------------------*/

    override fun onUpdateNotificationSettingsFailed() {
        // Rebuilds the rows from the settings the repository now holds, so the switches match them
        // again after a failed save.
        val notificationSettings = getNotificationSettings() ?: return
        mapData(notificationSettings)
        view.notifyDataChanged()
    }

    /*---------------------------------------------------------------------------------------------
        Lifecycle
    ---------------------------------------------------------------------------------------------*/

    override fun onViewCreate() {
        super.onViewCreate()
        // Cached settings are shown at once, before the network load below replaces them.
        getNotificationSettings()?.let {
            mapData(it)
            view.notifyDataChanged()
        }
        loadData()
        navigateToPushPermissionPageIfNeeded()
        // Observer registration comes after the first load starts, and onViewDestroy undoes it.
        notificationSettingsRepository.addObserver(this)
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        // Removing the observer here stops failure callbacks once the view is gone.
        notificationSettingsRepository.removeObserver(this)
    }
}
