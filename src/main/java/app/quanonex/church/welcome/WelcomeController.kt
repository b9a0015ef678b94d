package app.quanonex.church.welcome

import android.content.res.Resources
import app.quanonex.church.R
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.webview.WebViewParameters

class WelcomeController(
    private val view: WelcomeView,
    private val resources: Resources,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), WelcomeView.DataSource, WelcomeView.Delegate {

    /**
     * Read only in onViewCreate, so it must be set before that call to have any effect.
     */
    var hasConfirmedAccount = false

    init {
        view.dataSource = this
        view.delegate = this
    }

    private val isSignedIn: Boolean
        get() = sessionRepository.isSignedIn()

    override fun onBackButtonClicked() {
       view.navigateBack()
    }

    override fun onContinueButtonClicked() {
        view.navigateToEnterEmailPage()
    }

    override fun onTermsAndConditionsClicked() {
        view.navigateToWebPage(
            WebViewParameters(
                resources.getString(R.string.google_play_app_name),
                resources.getString(R.string.config_privacy_policy_url)
            )
        )
    }

    override fun onViewCreate() {
        super.onViewCreate()
        // The signed-in check comes first, so a signed-in user goes straight to the main page and
        // never sees the account-confirmed message.
        when {
            isSignedIn -> {
                view.navigateToMainPage()
            }
            hasConfirmedAccount -> {
                view.notifyInformationMessage(InformationMessageType.ACCOUNT_CONFIRMED)
            }
        }
    }
}
