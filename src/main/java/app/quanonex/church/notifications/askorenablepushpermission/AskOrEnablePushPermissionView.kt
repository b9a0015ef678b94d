package app.quanonex.church.notifications.askorenablepushpermission

import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView

/**
 * Asks for the push notification permission, or points to the system settings once asking is no
 * longer possible.
 */
interface AskOrEnablePushPermissionView : DonkeyView {
    interface DataSource {
        /**
         * False once the system will no longer show the prompt; the page then points to the system
         * settings.
         */
        fun canAskForPushPermissions(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun getParameters(): AskOrEnablePushPermissionParameters?
    fun navigateBack(transitionType: TransitionType)
    fun updateUI(animated: Boolean)
}
