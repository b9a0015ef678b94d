package app.quanonex.church.authorizewithpin

import app.quanonex.church.donkey.DonkeyView

/**
 * A screen whose work may need the giving PIN first: it can open the PIN page, whose controller
 * the handler receives before the page is created.
 */
interface AuthorizeWithPinView : DonkeyView {
    /**
     * The handler gets the PIN page's controller typed as Any, so the handler must cast it itself.
     */
    fun navigateToPinPage(
        resetApp: Boolean,
        finishCurrentActivity: Boolean,
        finishAllPreviousActivities: Boolean,
        controllerPreparationHandler: (Any) -> Unit
    )
}
