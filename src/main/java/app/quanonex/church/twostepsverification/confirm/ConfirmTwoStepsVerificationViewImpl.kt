/*
 * Shows the two-step verification page and forwards each edit and tap to its delegate. onCreate
 * wires the code field, the send-again link and the confirm button, then draws once.
 * notifyDataChanged redraws from the data source on the main thread, showing the phone number and
 * the loading and enabled states.
 */
package app.quanonex.church.twostepsverification.confirm

import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.requestFocusAndShowKeyboard
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewConfirmTwoStepsVerificationBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class ConfirmTwoStepsVerificationViewImpl : DonkeyBaseActivity(), ConfirmTwoStepsVerificationView {

    private lateinit var binding: ViewConfirmTwoStepsVerificationBinding

    override lateinit var dataSource: ConfirmTwoStepsVerificationView.DataSource
    override lateinit var delegate: ConfirmTwoStepsVerificationView.Delegate

    override val snackBarAnchor: View get() = binding.confirmTwoStepsVerificationConfirmButton

    /** Lifecycle */

    override fun onCreate() {
        super.onCreate()
        binding = ViewConfirmTwoStepsVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(R.drawable.ic_toolbar_back, getString(R.string.confirm_two_steps_verification_title))

        binding.confirmTwoStepsVerificationCodeTextField.setOnTextChangedListener { delegate.onConfirmationCodeChanged(it) }
        // The keyboard's action key triggers the same confirm call as the button, so canConfirm
        // guards both.
        binding.confirmTwoStepsVerificationCodeTextField.setOnEditorActionListener { _, _ -> delegate.onConfirmButtonClicked() }
        // Focuses the code field and opens the keyboard when the page is created.
        binding.confirmTwoStepsVerificationCodeTextField.requestFocusAndShowKeyboard()
        binding.confirmTwoStepsVerificationSendAgainTextView.setOnClickListener {
            delegate.onSendConfirmationCodeAgainButtonClicked()
        }
        binding.confirmTwoStepsVerificationConfirmButton.setOnClickListener(ViewClickListener(this, 25))

        notifyDataChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home item is treated as back; super still receives the item.
        if (item.itemId == android.R.id.home) delegate.onBackButtonClicked()
        return super.onOptionsItemSelected(item)
    }

    /** View */

    override fun notifyDataChanged() = onUiThread {
        // A missing phone number is formatted as an empty string.
        binding.confirmTwoStepsVerificationInfoTextView.text =
            getString(R.string.confirm_two_steps_verification_info, dataSource.phoneNumber().orEmpty())
        binding.confirmTwoStepsVerificationActivityIndicator.isVisible = dataSource.isLoading()
        // Send again is disabled while any request runs, matching the controller's own loading
        // guard.
        binding.confirmTwoStepsVerificationSendAgainTextView.isEnabled = !dataSource.isLoading()
        // Confirm follows canConfirm, so it stays disabled for a blank code or while loading.
        binding.confirmTwoStepsVerificationConfirmButton.isEnabled = dataSource.canConfirm()
    }

    /**
     * onUiThread runs the close on the main thread, whichever thread calls it.
     */
    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    companion object {
        @JvmStatic
        fun onConfirmButtonClicked(target: ConfirmTwoStepsVerificationViewImpl, view: View) {
            // As a static function it receives the activity to act on as target.
            target.delegate.onConfirmButtonClicked()
        }
    }
}
