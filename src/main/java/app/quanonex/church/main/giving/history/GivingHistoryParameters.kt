/*
 * Carries the optional transition with which the giving history page is opened.
 */
package app.quanonex.church.main.giving.history

import app.quanonex.church.common.ui.transition.TransitionType

data class GivingHistoryParameters(
    val transitionType: TransitionType? = null,
)
