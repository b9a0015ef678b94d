/*
 * Drives the app-update screen by registering itself as the view's lifecycle observer, data source
 * and delegate, then answering status queries and turning button presses into navigation. When the
 * view is created it marks the update page as open in the repository and fetches app info on the
 * IO dispatcher; when the view is destroyed it clears that flag. The current appStatus decides
 * both whether the screen may be dismissed and where Continue leads.
 */
package app.quanonex.church.appupdate

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.ViewLifecycleObserver
import app.quanonex.church.common.ui.observe
import app.quanonex.church.model.AppInfo
import app.quanonex.church.repository.AppInfoRepository
import app.quanonex.church.repository.AppInfoRepository.AppStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext

class AppUpdateController(
  private val view: AppUpdateView,
  private val appInfoRepository: AppInfoRepository
) : ViewLifecycleObserver, AppUpdateView.DataSource, AppUpdateView.Delegate, CoroutineScope {

  private val scope: CoroutineScope = MainScope()

  var appStatus : AppStatus = AppStatus.UP_TO_DATE

//region Initialization
  init {
    observe(view)

    // Both assignments happen here so that they precede any read by the view of its lateinit
    // dataSource or delegate, because a read before assignment throws.
    view.dataSource = this
    view.delegate = this
  }

// region Request handling
  private fun loadAppInfo() {
    launchWithSupervisorScope(Dispatchers.IO) {
      try {
        appInfoRepository.getAppInfo()
      } catch (error: Exception)  {
        // Errors while loading are ignored
      }
    }
  }

  private val appInfo: AppInfo?
    get() = appInfoRepository.appInfo

  private val canClose: Boolean
    get() = appStatus !in listOf(AppStatus.APP_UPDATE_REQUIRED, AppStatus.OS_UPDATE_REQUIRED)

  private fun navigateBackIfPossible() {
    if (!this.canClose) { return }

    this.view.navigateBack()
  }

  override fun onViewCreate() {
    super.onViewCreate()
    appInfoRepository.updateLatestDisplayedAppVersion()
    appInfoRepository.isUpdateAppPageOpen = true
    loadAppInfo()
  }

  override fun onViewDestroy() {
    super.onViewDestroy()
    appInfoRepository.isUpdateAppPageOpen = false
  }

  // endregion

  // region Data Source (Getters)
  override fun appVersionStatus() : AppStatus = appStatus
  /**
   * Coroutines launched through this controller, such as the one in loadAppInfo, take their
   * context from the MainScope created above.
   */
  override val coroutineContext: CoroutineContext get() = scope.coroutineContext
  override fun isCancelable(): Boolean = canClose
  // endregion

  // region Delegate
  override fun onBackButtonClicked() {
    navigateBackIfPossible()
  }

  override fun onContinueButtonClicked() {
    // Falls back to a fixed store address when appInfo or its playStoreUrl is null.
    val playStoreUrl = appInfo?.playStoreUrl ?: "https://play.google.com/store/apps/details?id=com.example.churchapp"

    when (appStatus) {
      AppStatus.OS_UPDATE_REQUIRED -> view.navigateToInformationPage()
      else -> view.navigateToPlayStore(playStoreUrl)
    }
  }
  // endregion
}
