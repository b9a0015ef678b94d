/*
 * Activity that walks the user through creating, confirming or entering the giving PIN, typed on
 * its own numeric keyboard. Everything shown is read from dataSource and drawn in updateUI.
 * updateUI runs once in onCreate and again on each notifyDataChanged, which moves to the UI thread
 * first. Edits to the PIN and button clicks go to the delegate. The delegate decides the step and
 * the error, and when to go back or open the forgot-PIN page.
 */
package app.quanonex.church.main.giving.pin

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewPinBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.main.giving.pin.forgot.ForgotPinViewImpl
import app.quanonex.church.model.PinDescriptionType

/**
 * Screen to create or enter the giving PIN, typed on its own numeric keyboard.
 */
class PinViewImpl : DonkeyBaseActivity(), PinView {

    // DataSource & Delegate
    override lateinit var dataSource: PinView.DataSource
    override lateinit var delegate: PinView.Delegate

    // Binding
    private lateinit var binding: ViewPinBinding

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewPinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.ic_close_light)

        // Pin
        binding.pinField.pinSize = dataSource.pinLength()
        binding.pinNumericKeyboard.editText = binding.pinField
        // Every text change in the field is handed to the delegate as the whole current PIN
        // string.
        binding.pinField.onTextChangedListener = { delegate.onPinChanged(it) }

        // Forgot PIN
        binding.pinForgotPinButton.setOnClickListener(ViewClickListener(this, 14))

        updateUI()
    }

    // Navigation

    override fun navigateBack(useModalPopTransition: Boolean) = onUiThread {
        // The caller picks the closing animation: a modal pop when the page was shown modally,
        // otherwise a normal pop.
        finish(if (useModalPopTransition) ModalPopActivityTransition else PopActivityTransition)
    }

    override fun navigateToForgotPinPage(controllerPreparationHandler: (Any) -> Unit) {
        // The handler goes with the page class to startActivity, which uses it to prepare the new
        // page's controller.
        startActivity(ForgotPinViewImpl::class, controllerPreparationHandler, PushActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        updateUI()
    }

    private fun updateUI() {
        val pinStep = dataSource.pinStep()
        binding.pinTitleTextView.text = getString(
            when (pinStep) {
                PinView.PinStep.CREATE -> R.string.pin_create_title
                PinView.PinStep.CONFIRM -> R.string.pin_confirm_title
                PinView.PinStep.ENTER -> R.string.pin_enter_title
            }
        )
        binding.pinDescriptionTextView.text = getString(
            when (dataSource.pinDescriptionType()) {
                PinDescriptionType.RECURRING -> R.string.pin_description_recurring
                PinDescriptionType.PROTECT_BALANCE, PinDescriptionType.UNKNOWN -> R.string.pin_description_protect_balance
            }
        )

        // The field follows the controller, which empties it after each full entry.
        val pin = dataSource.pin()
        // Setting the text only when it differs keeps the field and its cursor untouched on
        // ordinary redraws. When the controller clears a full entry, pin() is "" while the field
        // still holds "1234", so the field is emptied.
        if (binding.pinField.getTextString() != pin) binding.pinField.setText(pin)

        val pinError = dataSource.pinError()
        // A null error hides the text view and clears its text. Each PinError value has its own
        // message.
        binding.pinErrorTextView.isVisible = pinError != null
        binding.pinErrorTextView.text = when (pinError) {
            PinView.PinError.PINS_DO_NOT_MATCH -> getString(R.string.pin_error_pins_do_not_match)
            PinView.PinError.INCORRECT_PIN -> getString(R.string.pin_error_incorrect_pin)
            null -> null
        }

        // Only a PIN that exists can be forgotten.
        binding.pinForgotPinButton.isVisible = pinStep == PinView.PinStep.ENTER
    }

    companion object {
        @JvmStatic
        fun onForgotPinClicked(target: PinViewImpl, view: View) {
            target.delegate.onForgotPinClicked()
        }
    }
}
