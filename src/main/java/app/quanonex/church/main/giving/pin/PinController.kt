package app.quanonex.church.main.giving.pin

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.main.MainParameters
import app.quanonex.church.main.MainView
import app.quanonex.church.main.giving.pin.forgot.ForgotPinController
import app.quanonex.church.model.Page
import app.quanonex.church.model.PinDescriptionType
import app.quanonex.church.model.PinFlow
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.SessionRepository

/**
 * The PIN page: creates the PIN that protects the balance (typed twice), or, once there is one,
 * asks for it to give access. A pending forgot-PIN flow lets the user create a new PIN. When done
 * it continues to the page of its flow.
 */
class PinController(
    private val view: PinView,
    private val givingRepository: GivingRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), PinView.DataSource, PinView.Delegate {

    /** Set by the screen that opens this page. */
    var pinFlow: PinFlow = PinFlow()

    /**
     * A PIN is created when none exists, or when a forgot-PIN flow is pending even though a PIN
     * exists.
     */
    private var isCreatingPin = !givingRepository.hasPin || givingRepository.forgotPinFlow != null
    private var pin = ""
    private var firstPin: String? = null
    private var pinError: PinView.PinError? = null

    init {
        view.dataSource = this
        view.delegate = this
    }

    private fun onPinEntered(pin: String) {
        // This local copy of the var lets the branches below compare against one value, even after
        // this.firstPin changes.
        val firstPin = firstPin
        // The field is emptied after every full entry, whether it was accepted or not.
        this.pin = ""
        when {
            !isCreatingPin -> {
                // A wrong PIN keeps the ENTER step and shows INCORRECT_PIN. The field is already
                // empty for the next try.
                if (givingRepository.authorize(pin)) {
                    continueFlow()
                } else {
                    pinError = PinView.PinError.INCORRECT_PIN
                }
            }
            firstPin == null -> {
                // This is the first entry of a new PIN. pinStep now reports CONFIRM.
                this.firstPin = pin
                pinError = null
            }
            firstPin == pin -> {
                givingRepository.createPin(pin)
                // The pending forgot-PIN flow ends once the new PIN exists, so the next visit asks
                // for it with ENTER.
                givingRepository.forgotPinFlow = null
                continueFlow()
            }
            else -> {
                // Both entries start over.
                this.firstPin = null
                pinError = PinView.PinError.PINS_DO_NOT_MATCH
            }
        }
        // One refresh covers every branch, including the emptied field.
        view.notifyDataChanged()
    }

    /**
     * The main page opens on the Giving tab as a new task; any other page is the screen below
     * this one, which goes on once it has access.
     */
    private fun continueFlow() {
        when (pinFlow.page) {
            Page.MAIN -> view.navigateToMainPage(
                parameters = MainParameters(activeTab = MainView.Tab.GIVING),
                transitionType = TransitionType.MODAL_POP,
                intentFlagType = IntentFlagType.CLEAR_TASK_AND_NEW_TASK
            )
            Page.MONEY_TRANSFER -> view.navigateBack(pinFlow.useModalPopTransition)
        }
    }

    // PinView.DataSource

    override fun pin(): String = pin

    override fun pinDescriptionType(): PinDescriptionType = pinFlow.pinDescriptionType

    override fun pinError(): PinView.PinError? = pinError

    override fun pinLength(): Int = PIN_LENGTH

    override fun pinStep(): PinView.PinStep = when {
        !isCreatingPin -> PinView.PinStep.ENTER
        firstPin == null -> PinView.PinStep.CREATE
        else -> PinView.PinStep.CONFIRM
    }

    // PinView.Delegate

    override fun onBackButtonClicked() {
        view.navigateBack(pinFlow.useModalPopTransition)
    }

    override fun onForgotPinClicked() {
        // The flow is copied now, so the forgot page gets this flow even if the property changes
        // later.
        val pinFlow = pinFlow
        view.navigateToForgotPinPage { controller ->
            (controller as ForgotPinController).pinFlow = pinFlow
        }
    }

    override fun onPinChanged(pin: String) {
        this.pin = pin
        // The entry is checked only when the length is exactly PIN_LENGTH, that is on the fifth of
        // 5 digits.
        if (pin.length == PIN_LENGTH) onPinEntered(pin)
    }

    // Lifecycle

    override fun onViewDestroy() {
        // If the flow asks for it, access given on this page is taken back when the page is
        // destroyed.
        if (pinFlow.revokeAccessOnDestroy) givingRepository.revokeAccess()
        super.onViewDestroy()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        state.set("pinFlow", pinFlow)
        state.set("isCreatingPin", isCreatingPin)
        // The digits being typed and pinError are not saved, so a restored page starts with an
        // empty field and no error.
        state.set("firstPin", firstPin)
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        // A missing key keeps the current value. firstPin has no fallback, so a missing key means
        // no first entry.
        pinFlow = savedState.get<PinFlow>("pinFlow") ?: pinFlow
        isCreatingPin = savedState.get<Boolean>("isCreatingPin") ?: isCreatingPin
        firstPin = savedState.get<String>("firstPin")
    }

    private companion object {
        /**
         * This is read both by the view, for the field size, and by onPinChanged, for when to
         * check.
         */
        const val PIN_LENGTH = 5
    }
}
