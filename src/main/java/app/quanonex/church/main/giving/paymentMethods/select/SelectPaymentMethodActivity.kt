/*
 * Shows the payment methods the data source offers and forwards each row tap and each continue
 * click to the delegate. The view holds no selection of its own: after a change the controller
 * calls notifyDataChanged, which redraws the indicator, button and list from the data source.
 * Whether the page was pushed modally decides both the toolbar icon and the closing transition.
 */
package app.quanonex.church.main.giving.paymentMethods.select

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.databinding.ViewSelectPaymentMethodBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

/**
 * Screen to pick a payment method or one of its providers; with a pending transaction it also has
 * a continue button that pays with the picked method.
 */
class SelectPaymentMethodActivity : DonkeyBaseActivity(), SelectPaymentMethodView {

    // DataSource & Delegate
    override lateinit var dataSource: SelectPaymentMethodView.DataSource
    /**
     * Both must be set before onCreate, which reads dataSource for the toolbar icon and the first
     * draw.
     */
    override lateinit var delegate: SelectPaymentMethodView.Delegate

    // Binding
    private lateinit var binding: ViewSelectPaymentMethodBinding

    /**
     * Reading this removes the extra from the intent, so only the first read returns the parameters.
     */
    override val parameters: SelectPaymentMethodParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    moshi.adapter(SelectPaymentMethodParameters::class.java).fromJson(parametersString)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    override val snackBarAnchor: View?
        get() = if (dataSource.hasContinueButton()) binding.selectPaymentMethodContinueButton else null

    /**
     * Read from the data source on each access; the toolbar icon uses it only once, in onCreate,
     * while navigateBack reads it again when closing.
     */
    private val isModal: Boolean
        get() = dataSource.transitionType() == TransitionType.MODAL_PUSH

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewSelectPaymentMethodBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A modal push gets a close icon, and any other transition gets a back arrow.
        initialiseToolbar(if (isModal) R.drawable.ic_close_light else R.drawable.icn_back, getString(R.string.select_payment_method_title))

        // A tapped row goes straight to the delegate with its view model, and the list keeps no
        // selection itself.
        binding.selectPaymentMethodRecyclerView.onViewModelSelected = { delegate.onViewModelSelected(it) }
        binding.selectPaymentMethodContinueButton.setOnClickListener(ViewClickListener(this, 13))

        // Draws the first state without animation.
        updateUI(false)
    }

    // Navigation

    override fun navigateBack() {
        // A modal push is closed with the modal pop, and anything else with the plain pop.
        finish(if (isModal) ModalPopActivityTransition else PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // UI

    override fun notifyDataChanged() {
        updateUI(true)
    }

    fun updateUI(animated: Boolean) {
        if (animated) {
            // The recycler view is left out of the layout transition, so only changes outside the
            // list are animated.
            beginDelayedTransition(ParallelAutoTransition().excludeTarget(binding.selectPaymentMethodRecyclerView, true))
        }
        // The indicator shows both while methods load and while continuing with a chosen one.
        binding.selectPaymentMethodActivityIndicator.isVisible = dataSource.isLoading() || dataSource.isContinuing()
        binding.selectPaymentMethodContinueButton.isVisible = dataSource.hasContinueButton()
        // Visibility and enabled state are set separately, so a shown button can still be
        // disabled.
        binding.selectPaymentMethodContinueButton.isEnabled = dataSource.canContinue()
        // The list gets the full view model list on every update, not only the changed rows.
        binding.selectPaymentMethodRecyclerView.notifyDataChanged(dataSource.viewModels())
    }

    companion object {
        /**
         * Static handler that forwards a confirm click to the delegate's continue callback; the
         * view argument is not read.
         */
        @JvmStatic
        fun onConfirmButtonClicked(target: SelectPaymentMethodActivity, view: View) {
            target.delegate.onContinueButtonClicked()
        }
    }
}
