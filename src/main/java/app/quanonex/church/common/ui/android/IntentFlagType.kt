/*
 * Named Intent flag sets for starting activities; flags holds the combined bit value.
 */
package app.quanonex.church.common.ui.android

import android.content.Intent

enum class IntentFlagType(val flags: Int) {
    CLEAR_TOP(Intent.FLAG_ACTIVITY_CLEAR_TOP),
    CLEAR_TASK_AND_NEW_TASK(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
}
