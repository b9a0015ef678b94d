/*
 * Drives the permission page: it wires itself in as the view's data source and delegate, then
 * answers continue by either asking the system for POST_NOTIFICATIONS or opening the app settings.
 * Every exit goes through navigateBack, which either restarts on the main page or pops the page,
 * depending on pageToReturnTo. The return target comes from the view's launch parameters, is
 * written to saved state as JSON and is read back on restore. Each resume checks the permission,
 * so granting it in the settings app also closes the page.
 */
package app.quanonex.church.notifications.askorenablepushpermission

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.Page
import app.quanonex.church.repository.NotificationSettingsRepository
import app.quanonex.church.repository.SessionRepository

class AskOrEnablePushPermissionController(
    private val view: AskOrEnablePushPermissionView,
    private val notificationSettingsRepository: NotificationSettingsRepository,
    sessionRepository: SessionRepository,
):
    DonkeyController(
        view = view,
        sessionRepository = sessionRepository,
    ),
    AskOrEnablePushPermissionView.DataSource,
    AskOrEnablePushPermissionView.Delegate
{
    // Attributes ====================================================
    private val parameters = this.view.getParameters()

    // State
    private var pageToReturnTo: Page? = this.parameters?.pageToReturnTo
    // The page leaves once, though both the permission answer and the resume after the system
    // dialog ask it to.
    private var hasNavigatedBack = false

    init {
        // This must happen here, before the activity's onCreate reads dataSource for its layout.
        this.view.dataSource = this
        this.view.delegate = this
    }

    // Private ======================================
    private fun askForPermission() {
        this.launchWithSupervisorScope {
            val permissionIsGranted = this@AskOrEnablePushPermissionController.view.askPermission(
                permission = AndroidPermission.POST_NOTIFICATIONS,
            )

            // Only an explicit false records a denial; the page leaves whatever the answer.
            if (permissionIsGranted == false) {
                this@AskOrEnablePushPermissionController.notificationSettingsRepository.userHasDeniedPushPermissions()
            }

            this@AskOrEnablePushPermissionController.navigateBack()
        }
    }

    private fun navigateBack() {
        if (this.hasNavigatedBack) return
        this.hasNavigatedBack = true
        // A MAIN target clears the task and opens the main page. Any other page, or null, just
        // pops this page with the modal transition.
        if (this.pageToReturnTo == Page.MAIN) {
            this.view.navigateToMainPage(
                transitionType = TransitionType.MODAL_POP,
                intentFlagType = IntentFlagType.CLEAR_TASK_AND_NEW_TASK,
            )
        } else {
            this.view.navigateBack(
                transitionType = TransitionType.MODAL_POP,
            )
        }
    }

    // DataSource ====================================================
    override fun canAskForPushPermissions(): Boolean {
        // This is read fresh on every call rather than cached, so the label chosen in onCreate and
        // the action taken here use the same source.
        return this.notificationSettingsRepository.canAskForPushPermission
    }

    // View ==========================================================
    override fun onBackButtonClicked() {
        this.navigateBack()
    }

    override fun onContinueButtonClicked() {
        if (this.canAskForPushPermissions()) {
            this.askForPermission()
        } else {
            // When asking is no longer possible, the settings page is the only route. The resume
            // check below closes this page once the user grants the permission there.
            this.view.navigateToAppSettingsPage()
        }
    }

    // Lifecycle =====================================================
    override fun onViewCreate() {
        super.onViewCreate()

        // This runs on every view creation, telling the repository the page was shown.
        this.notificationSettingsRepository.askOrEnablePushPermissionPageIsDisplayed()
    }

    override fun onViewResume() {
        super.onViewResume()

        // For example, returning from settings with the permission enabled leads straight to
        // navigateBack. Without the permission, the page stays.
        if (this.view.hasPermission(AndroidPermission.POST_NOTIFICATIONS)) {
            this.navigateBack()
        }
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        // The page is stored as JSON
        val pageToReturnTo = this.pageToReturnTo
        val bundle = state.bundle
        if (pageToReturnTo == null) {
            // The key is removed when null, so a restore yields null and not an older value.
            bundle.remove("pageToReturnTo")
        } else {
            bundle.putString("pageToReturnTo", moshi.adapter(Page::class.java).toJson(pageToReturnTo))
        }
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)

        val bundle = savedState.bundle
        this.pageToReturnTo = if (bundle.containsKey("pageToReturnTo")) {
            // A stored null string restores as null. Unlike getParameters, a parse failure here is
            // rethrown after printing.
            bundle.getString("pageToReturnTo", null)?.let { json ->
                try {
                    moshi.adapter(Page::class.java).fromJson(json)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    throw exception
                }
            }
        } else {
            // With no saved key, this overwrites the value taken from parameters with null.
            null
        }
    }
}
