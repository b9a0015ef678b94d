/*
 * Shows the app-update screen as an activity and leaves every decision to the controller reached
 * through dataSource and delegate. When the activity is created, it inflates the layout, makes the
 * window background transparent and reads the status to pick the title, message and button text.
 * Cancelability from the data source controls both the close button's visibility and tap-outside
 * dismissal. The navigation methods either open a browser intent or finish with a fade transition.
 */
package app.quanonex.church.appupdate

import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.OpenBrowserIntent
import app.quanonex.church.common.ui.transition.FadeActivityTransition
import app.quanonex.church.databinding.ViewUpdateAppBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.repository.AppInfoRepository.AppStatus

class AppUpdateViewImpl : DonkeyBaseActivity(), AppUpdateView {

  // region View
  private val appVersionStatus: AppStatus
    get() = dataSource.appVersionStatus()

  private val isCancelable: Boolean
    get() = dataSource.isCancelable()

  // endregion

  // region Navigation
  override fun finish() {
    navigateBack()
  }

  override fun navigateBack() {
    finish(FadeActivityTransition)
  }


  override fun navigateToInformationPage() {
    val appUpdateUrl = getString(R.string.app_url)
    // The address comes from the app_url string resource rather than from repository data.
    OpenBrowserIntent(appUpdateUrl).run(this::startActivity)
  }

  override fun navigateToPlayStore(playStoreUrl: String) {
    playStoreUrl
      .let(::OpenBrowserIntent)
      .run(this::startActivity)
  }

  // endregion

  // region Delegates
  override fun onBackButtonClicked() {
    delegate.onBackButtonClicked()
  }

  // endregion

  // region Lifecycle
  override fun onCreate() {
    super.onCreate()
    binding = ViewUpdateAppBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Required-update statuses make isCancelable false, so the screen can then be dismissed
    // neither by tapping outside nor through the hidden close button.
    setFinishOnTouchOutside(isCancelable)
    window.decorView.setBackgroundResource(android.R.color.transparent)

    with(binding) {
      appUpdateCloseButton.isVisible = isCancelable
      appUpdateCloseButton.setOnClickListener { delegate.onBackButtonClicked() }

      // For example, OS_UPDATE_REQUIRED selects app_x_update_required here, the matching message
      // below and check_updates for the button, and the controller answers Continue for that
      // status by opening the information page.
      appUpdateTitleTextView.text = getString(
        when (appVersionStatus) {
          AppStatus.OS_UPDATE_REQUIRED -> R.string.app_x_update_required
          AppStatus.APP_UPDATE_REQUIRED -> R.string.app_update_available
          else -> R.string.app_update_what_is_new
        }
      )

      appUpdateMessageTextView.text = getString(
        when (appVersionStatus) {
          AppStatus.OS_UPDATE_REQUIRED -> R.string.app_x_update_required_message
          AppStatus.APP_UPDATE_REQUIRED -> R.string.app_update_required_message
          else -> R.string.app_update_available_message
        }
      )

      appUpdateContinueButton.setOnClickListener { delegate.onContinueButtonClicked() }
      appUpdateContinueButton.text = getString(
        when (appVersionStatus) {
          AppStatus.OS_UPDATE_REQUIRED -> R.string.check_updates
          else -> R.string.update_in_the_play_store
        }
      )
    }

  }

  // endregion

  // region AppUpdateView
  override fun updateUI(animated: Boolean) {
  }

  // endregion

  private lateinit var binding: ViewUpdateAppBinding

  override lateinit var dataSource: AppUpdateView.DataSource
  override lateinit var delegate: AppUpdateView.Delegate

  // region Click handlers (AppUpdateClickListener)
  companion object {
    /**
     * Forwards to the same delegate method that the close button's listener set in onCreate calls.
     */
    @JvmStatic
    fun onCloseButtonTapped(target: AppUpdateViewImpl, view: View) {
      target.delegate.onBackButtonClicked()
    }

    @JvmStatic
    fun onContinueButtonTapped(target: AppUpdateViewImpl, view: View) {
      target.delegate.onContinueButtonClicked()
    }
  }
  // endregion
}
