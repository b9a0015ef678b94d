package app.quanonex.church.authorizewithpin

import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.main.giving.pin.PinController
import app.quanonex.church.model.Page
import app.quanonex.church.model.PinDescriptionType
import app.quanonex.church.model.PinFlow
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository

/**
 * The base of the controllers whose work may need the giving PIN first. When the screen is
 * created and it must authorize without access yet, the PIN page is opened; the screen runs its
 * work once it has access.
 */
abstract class AuthorizeWithPinController(
    private val view: AuthorizeWithPinView,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository) {

    abstract val mustAuthorize: Boolean
    abstract val page: Page
    abstract val pinDescriptionType: PinDescriptionType

    val hasAccess: Boolean
        get() = givingRepository.hasAccess

    override fun onViewCreate() {
        super.onViewCreate()
        // This is checked only once, when the view is created. With access already granted, no PIN
        // page opens. The PIN page goes on top and this screen stays behind it, so the screen can
        // run its work once access is granted.
        if (mustAuthorize && !hasAccess) {
            navigateToPinPage(resetApp = false, finishCurrentActivity = false, finishAllPreviousActivities = false)
        }
    }

    /**
     * Opens the PIN page for this screen's page and description.
     */
    fun navigateToPinPage(resetApp: Boolean, finishCurrentActivity: Boolean, finishAllPreviousActivities: Boolean) {
        // The handler runs on the PIN page's controller before that page is created, so the flow
        // carries this screen's page and description. The cast requires that controller to be a
        // PinController.
        view.navigateToPinPage(resetApp, finishCurrentActivity, finishAllPreviousActivities) { controller ->
            (controller as PinController).pinFlow = PinFlow(page = page, pinDescriptionType = pinDescriptionType)
        }
    }
}
