/*
 * Shows a code field and a continue button for confirming a sign-in, and redraws both from
 * dataSource whenever notifyDataChanged runs. Every user action (text changes, the keyboard
 * action, the continue click and the toolbar back icon) is passed to delegate, which answers by
 * calling notifyDataChanged or navigateBack. dataSource and delegate are lateinit and must be set
 * before onCreate, since onCreate draws from dataSource at once.
 */
package app.quanonex.church.twostepsverification.enable

import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.requestFocusAndShowKeyboard
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ActivityEnableSoftwareTokenVerificationBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class EnableSoftwareTokenVerificationActivity : DonkeyBaseActivity(), EnableSoftwareTokenVerificationView {

    private lateinit var binding: ActivityEnableSoftwareTokenVerificationBinding

    override lateinit var dataSource: EnableSoftwareTokenVerificationView.DataSource
    override lateinit var delegate: EnableSoftwareTokenVerificationView.Delegate

    /**
     * Snack bars sit above the continue button; the getter reads binding, so it only works after
     * onCreate has inflated it.
     */
    override val snackBarAnchor: View get() = binding.enableSoftwareTokenVerificationContinueButton

    /** Lifecycle */

    override fun onCreate() {
        super.onCreate()
        binding = ActivityEnableSoftwareTokenVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(R.drawable.ic_toolbar_back, getString(R.string.enable_software_token_verification_title))

        binding.enableSoftwareTokenVerificationCodeTextField.setOnTextChangedListener { delegate.onConfirmationCodeChanged(it) }
        // The keyboard's action key submits like the button, even while the button is disabled, so
        // the delegate must check for itself whether it may continue.
        binding.enableSoftwareTokenVerificationCodeTextField.setOnEditorActionListener { _, _ -> delegate.onContinueButtonClicked() }
        binding.enableSoftwareTokenVerificationCodeTextField.requestFocusAndShowKeyboard()
        binding.enableSoftwareTokenVerificationContinueButton.setOnClickListener(ViewClickListener(this, 26))

        // First draw, so the button's enabled state matches the starting data before any typing.
        notifyDataChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) delegate.onBackButtonClicked()
        return super.onOptionsItemSelected(item)
    }

    /** View */

    override fun notifyDataChanged() = onUiThread {
        // The body runs through onUiThread because the controller also calls notifyDataChanged
        // from background work.
        binding.enableSoftwareTokenVerificationActivityIndicator.isVisible = dataSource.isLoading()
        binding.enableSoftwareTokenVerificationContinueButton.isEnabled = dataSource.canContinue()
    }

    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    companion object {
        @JvmStatic
        fun onContinueButtonClicked(target: EnableSoftwareTokenVerificationActivity, view: View) {
            target.delegate.onContinueButtonClicked()
        }
    }
}
