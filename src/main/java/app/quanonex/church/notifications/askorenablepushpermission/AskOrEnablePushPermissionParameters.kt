/*
 * JSON-decoded launch arguments naming the page to return to afterward.
 */
package app.quanonex.church.notifications.askorenablepushpermission

import app.quanonex.church.model.Page

data class AskOrEnablePushPermissionParameters(
    val pageToReturnTo: Page,
)
