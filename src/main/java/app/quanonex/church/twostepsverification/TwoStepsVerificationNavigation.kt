package app.quanonex.church.twostepsverification

import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.Page
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionParameters

/**
 * After a confirmed two-step sign-in: the main page, or first the push permission page when the
 * app may not post notifications yet.
 */
internal fun DonkeyView.navigateToNextPageAfterSignIn() {
    if (hasPermission(AndroidPermission.POST_NOTIFICATIONS)) {
        // Clears the task and starts a new one, so back from the main page does not lead to the
        // sign-in pages.
        navigateToMainPage(
            transitionType = TransitionType.NONE,
            intentFlagType = IntentFlagType.CLEAR_TASK_AND_NEW_TASK
        )
    } else {
        // Presented modally; once it is done, the permission page goes on to the main page.
        navigateToAskOrEnablePushPermissionPage(
            parameters = AskOrEnablePushPermissionParameters(pageToReturnTo = Page.MAIN),
            transitionType = TransitionType.MODAL_PUSH
        )
    }
}
