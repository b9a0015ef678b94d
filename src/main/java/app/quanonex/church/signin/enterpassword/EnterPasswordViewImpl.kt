/*
 * Runs the password-entry screen as a passive view: a controller assigned as delegate receives
 * every user action, and a controller assigned as dataSource answers every state query. onCreate
 * wires the text field, keyboard action, continue button and toolbar to the delegate, then draws
 * the first state without animation. Later redraws arrive through notifyDataChanged, which
 * re-reads loading, continue and forgot-password state from the dataSource and animates the layout
 * change. Navigation methods start the next activity with a preparation handler, so the caller can
 * configure the next page's controller.
 */
package app.quanonex.church.signin.enterpassword

import android.view.MenuItem
import android.view.View

import androidx.core.view.isVisible

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.android.requestFocusAndShowKeyboard
import app.quanonex.church.common.extension.widget.ClickableLink
import app.quanonex.church.common.extension.widget.makeClickable
import app.quanonex.church.common.extension.widget.makeDisabled
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewEnterPasswordBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.signin.createprofile.CreateProfileViewImpl
import app.quanonex.church.signin.forgotpasswordemail.ForgotPasswordEmailViewImpl
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationViewImpl

class EnterPasswordViewImpl : DonkeyBaseActivity(), EnterPasswordView {

    // / Models

    private lateinit var binding: ViewEnterPasswordBinding

    /**
     * Both delegate and dataSource must be assigned before this runs, because updateUI below reads
     * the dataSource at once.
     */
    override fun onCreate() {
        super.onCreate()

        binding = ViewEnterPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(R.drawable.ic_toolbar_back, getString(R.string.enter_password_title))

        binding.passwordTextField.setOnTextChangedListener { delegate.onPasswordChanged(it) }
        // The keyboard's editor action goes down the same continue path as the button, so the
        // controller sees one event either way.
        binding.passwordTextField.setOnEditorActionListener { _, _ -> delegate.onContinueButtonClicked() }
        binding.passwordTextField.requestFocusAndShowKeyboard()

        binding.continueButton.setOnClickListener {
            delegate.onContinueButtonClicked()
        }

        // Not animated, so the screen opens already in its current state rather than transitioning
        // into it.
        updateUI(animated = false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            delegate.onBackButtonClicked()
        }

        // The home item is reported to the delegate, but the superclass result is still returned,
        // so the base activity handles the item as well.
        return super.onOptionsItemSelected(item)
    }

    // / Methods

    override fun updateUI(animated: Boolean) {
        if (animated) {
            // These three views are excluded, so their state changes apply at once while the rest
            // of the layout animates.
            val transition = ParallelAutoTransition()
                .excludeTarget(binding.forgotPasswordTextView, true)
                .excludeTarget(binding.continueButton, true)
                .excludeTarget(binding.activityIndicator, true)

            beginDelayedTransition(transition = transition)
        }

        binding.activityIndicator.isVisible = isLoading
        binding.continueButton.isEnabled = canContinue
        toggleForgotPasswordTextView()
    }

    // / Private

    private val forgotPasswordLink by lazy {
        // Built lazily and only once, so the clickable and disabled styles act on the same link
        // text; delegate is only read when the link is tapped.
        ClickableLink(getString(R.string.enter_password_button_forgot_password)) {
            delegate.onForgotPasswordButtonClicked()
        }
    }

    private fun toggleForgotPasswordTextView() {
        if (canSendForgotPasswordEmail) {
            binding.forgotPasswordTextView.makeClickable(forgotPasswordLink)
        } else {
            // Only the link's own text is restyled with the E3E3E3 colour when sending is not
            // allowed.
            val allClickableLinks = arrayOf(forgotPasswordLink.text)
            val color = color(R.color.E3E3E3)
            binding.forgotPasswordTextView.makeDisabled(allClickableLinks, color)
        }
    }

    /**
     * Each read queries the dataSource again, so updateUI always shows the controller's current
     * state, with no cached copy.
     */
    private val canContinue get() = dataSource.canContinue()

    private val canSendForgotPasswordEmail get() = dataSource.canSendForgotPasswordEmail()

    private val isLoading get() = dataSource.isLoading()

    // / EnterPasswordView

    override val snackBarAnchor: View get() = binding.continueButton

    /**
     * Uses lateinit, so reading it before assignment throws instead of returning null.
     */
    override lateinit var delegate: EnterPasswordView.Delegate

    override lateinit var dataSource: EnterPasswordView.DataSource

    override fun navigateBack() {
        // Finishing with the pop transition lets this page play the reverse of the push that
        // opened it.
        finish(PopActivityTransition)
    }

    override fun navigateToForgotPasswordEmailPage(controllerPreparationHandler: (Any) -> Unit) {
        startActivity(
            activity = ForgotPasswordEmailViewImpl::class,
            preparationHandler = controllerPreparationHandler,
            activityTransition = ModalPushActivityTransition
        )
    }

    override fun navigateToConfirmTwoStepsVerificationPage(controllerPreparationHandler: (Any) -> Unit) {
        startActivity(
            activity = ConfirmTwoStepsVerificationViewImpl::class,
            preparationHandler = controllerPreparationHandler,
            activityTransition = PushActivityTransition
        )
    }

    override fun navigateToCreateProfilePage() {
        startActivity(activity = CreateProfileViewImpl::class, activityTransition = PushActivityTransition)
    }

    /**
     * Gives the same result as the toolbar home item.
     */
    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // The controller calls this from its IO coroutines too, so the update is posted to the UI thread.
    override fun notifyDataChanged() {
        onUiThread { updateUI(animated = true) }
    }

    companion object {
        @JvmStatic
        fun onContinueButtonClicked(target: EnterPasswordViewImpl, view: View) {
            // Forwards to the target's delegate in the same way as the continue button's listener.
            target.delegate.onContinueButtonClicked()
        }
    }
}
