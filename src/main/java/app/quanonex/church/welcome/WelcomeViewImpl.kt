/*
 * Shows the welcome layout and forwards its taps to the delegate: the privacy-statement text goes
 * to onTermsAndConditionsClicked, back to onBackButtonClicked, and the companion's static
 * onStartButtonClicked to onContinueButtonClicked. The controller answers through navigateBack,
 * which finishes with a pop transition, or navigateToEnterEmailPage.
 */
package app.quanonex.church.welcome

import android.view.View
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewWelcomeBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.signin.enteremail.EnterEmailViewImpl

/**
 * The first page of a signed-out user: start signing in, or read the privacy statement.
 */
class WelcomeViewImpl : DonkeyBaseActivity(), WelcomeView {

    private lateinit var binding: ViewWelcomeBinding

    override lateinit var dataSource: WelcomeView.DataSource
    override lateinit var delegate: WelcomeView.Delegate

    /** View */

    override fun navigateBack() {
        finish(PopActivityTransition)
    }

    override fun navigateToEnterEmailPage() {
        // Started with no transition argument, unlike navigateBack.
        startActivity(EnterEmailViewImpl::class)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    /** Lifecycle */

    override fun onCreate() {
        super.onCreate()
        binding = ViewWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.welcomeStartButton.setOnClickListener(ViewClickListener(this, 28))
        // The privacy-statement text calls the terms handler.
        binding.welcomePrivacyStatementTextView.setOnClickListener { delegate.onTermsAndConditionsClicked() }
    }

    companion object {
        @JvmStatic
        fun onStartButtonClicked(target: WelcomeViewImpl, view: View) {
            target.delegate.onContinueButtonClicked()
        }
    }
}
