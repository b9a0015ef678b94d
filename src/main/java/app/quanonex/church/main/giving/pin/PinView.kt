package app.quanonex.church.main.giving.pin

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.PinDescriptionType

interface PinView : DonkeyView {
    /**
     * What the page asks for: a new PIN, the new PIN again, or the PIN that protects the balance.
     */
    enum class PinStep {
        CREATE,
        CONFIRM,
        ENTER
    }

    /**
     * Why the previous entry was not accepted.
     */
    enum class PinError {
        PINS_DO_NOT_MATCH,
        INCORRECT_PIN
    }

    interface DataSource {
        fun pin(): String
        fun pinDescriptionType(): PinDescriptionType
        /**
         * Null when there is nothing to report: no entry yet, or the last entry was accepted.
         */
        fun pinError(): PinError?
        fun pinLength(): Int
        fun pinStep(): PinStep
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onForgotPinClicked()
        /**
         * Called on every change of the field, not only when the PIN is complete.
         */
        fun onPinChanged(pin: String)
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack(useModalPopTransition: Boolean)
    /**
     * The handler receives the next page's controller, so it can be set up before that page shows.
     */
    fun navigateToForgotPinPage(controllerPreparationHandler: (Any) -> Unit)
    fun notifyDataChanged()
}
