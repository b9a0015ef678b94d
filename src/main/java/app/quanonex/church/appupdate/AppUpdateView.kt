package app.quanonex.church.appupdate

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.repository.AppInfoRepository

/**
 * Asks the user to update the app (or the OS); closable unless the update is required.
 */
interface AppUpdateView : DonkeyView {
    /**
     * isCancelable false means the update is required, and the page must not be closable.
     */
    interface DataSource {
        fun appVersionStatus(): AppInfoRepository.AppStatus
        fun isCancelable(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onContinueButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateBack()
    fun navigateToInformationPage()
    fun navigateToPlayStore(playStoreUrl: String)
    fun updateUI(animated: Boolean)
}
