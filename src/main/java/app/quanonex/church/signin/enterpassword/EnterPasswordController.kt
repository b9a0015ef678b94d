/*
 * Drives the password step of sign-in by holding the email address, the typed password and a
 * loading flag, which the view reads back through the DataSource methods while its Delegate
 * callbacks feed clicks and text changes into private handlers. Continue signs in through the
 * session repository on an IO coroutine and then picks the next page, while the forgot-password
 * button sends a reset email and opens that page. Both actions set loading around their request,
 * and both gates check it, so a second submission is refused while one is running. The email
 * address must be set by the caller or restored from saved state, or the screen goes back on
 * resume.
 */
package app.quanonex.church.signin.enterpassword

import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.MFAMethod
import app.quanonex.church.model.Page
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionParameters
import app.quanonex.church.repository.NotificationSettingsRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.signin.forgotpasswordemail.ForgotPasswordEmailController
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationController
import kotlinx.coroutines.Dispatchers

class EnterPasswordController(
  private val view: EnterPasswordView,
  private val notificationSettingsRepository: NotificationSettingsRepository,
  sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository),
  EnterPasswordView.DataSource,
  EnterPasswordView.Delegate
{

  // region Data
  /**
   * The email address to sign in with.
   *
   * It is saved to and restored from the view state bundle.
   */
  var emailAddress: String? = null

  /**
   * A boolean indicating whether the screen is in a loading state.
   */
  private var loading = false

  /** The user-entered password. */
  private var password = ""
  // endregion

  init {
    // Registering in init lets the view query state and report events as soon as the controller
    // exists.
    view.dataSource = this
    view.delegate = this
  }


  // region Events
  // region Public Events
  // region DataSource Events
  override fun canContinue(): Boolean = canContinue
  override fun canSendForgotPasswordEmail(): Boolean = canSendForgotPasswordEmail
  override fun isLoading(): Boolean = loading
  // endregion


  // region Delegate Events
  override fun onBackButtonClicked() {
    handleBackButtonClicked()
  }

  override fun onContinueButtonClicked() {
    handleContinueButtonClicked()
  }

  override fun onForgotPasswordButtonClicked() {
    handleForgotPasswordButtonClicked()
  }

  override fun onPasswordChanged(password: String) {
    handlePasswordChanged(password)
  }
  // endregion


  // region Lifecycle Events
  public override fun onViewRestore(savedState: BetterBundle) {
    super.onViewRestore(savedState)

    val bundle = savedState.bundle
    // A missing key sets emailAddress to null, which makes the next onViewResume navigate back.
    emailAddress = if (bundle.containsKey(KEY_EMAIL_ADDRESS)) bundle.get(KEY_EMAIL_ADDRESS) as String else null
  }

  override fun onViewResume() {
    super.onViewResume()

    // If there is no email address parameter, we can't do anything on this page
    // and it's better to just go back.
    if (emailAddress == null) view.navigateBack()
  }

  public override fun onViewSave(state: BetterBundle) {
    super.onViewSave(state)

    // Removing the key when the address is null keeps an address from an earlier save from being
    // restored.
    emailAddress.also { value ->
      if (value == null) state.bundle.remove(KEY_EMAIL_ADDRESS)
      else state.bundle.putString(KEY_EMAIL_ADDRESS, value)
    }
  }
  // endregion
  // endregion
  // endregion


  // region Functions
  private fun sendForgotPasswordEmailIfPossible() {
    launchWithSupervisorScope(Dispatchers.IO) {
      val emailAddress = emailAddress ?: return@launchWithSupervisorScope
      if (!canSendForgotPasswordEmail) return@launchWithSupervisorScope

      setLoading(true)

      try {
        // Navigation happens only if the request returns without throwing, and any Exception is
        // wrapped in DonkeyError and passed to the base controller's onErrorOccurred.
        sessionRepository.sendForgotPasswordEmail(emailAddress)
        navigateToForgotPasswordEmailPage()
      } catch (error: Exception) {
        onErrorOccurred(DonkeyError(error))
      }

      setLoading(false)
    }
  }

  private fun signInIfPossible() {
    // These checks run before launching, so a blank password or a request already in flight
    // returns without starting a coroutine.
    if (!canContinue) return

    val emailAddress = emailAddress ?: return

    launchWithSupervisorScope(Dispatchers.IO) {
      setLoading(true)

      try {
        sessionRepository.signIn(emailAddress, password)
        navigateToNextPage()
      } catch (error: Exception) {
        onErrorOccurred(DonkeyError(error))
      } finally {
        // The finally block clears loading whether sign-in succeeded, threw, or navigation threw.
        setLoading(false)
      }
    }
  }
  // endregion


  // region Helper Functions
  // region Helper Getters
  private val canContinue: Boolean get() {
    // isBlank treats a whitespace-only password such as three spaces as empty, so Continue stays
    // disabled.
    return !password.isBlank() && !loading
  }

  private val canSendForgotPasswordEmail: Boolean get() {
    return !loading
  }
  // endregion


  // region Navigation
  private fun navigateToConfirmTwoStepsVerificationPage() {
    val emailAddress = emailAddress ?: return
    // Without an MFA method nothing happens, and a missing phone number becomes an empty string,
    // which blocks navigation only for SMS MFA; other methods go ahead with an empty phone number.
    val mfaMethod = sessionRepository.mfaMethod ?: return
    val phoneNumber = sessionRepository.mfaPhoneNumber ?: ""

    if (mfaMethod == MFAMethod.SMS_MFA && phoneNumber.isBlank()) return

    // The callback receives the next page's controller and copies the credentials into it, so the
    // password typed here is reused by the verification step.
    view.navigateToConfirmTwoStepsVerificationPage { controller -> (controller as ConfirmTwoStepsVerificationController).let {
      it.emailAddress = emailAddress
      it.password = password
      it.mfaMethod = mfaMethod
      it.phoneNumber = phoneNumber
    }
    }
  }

  private fun navigateToForgotPasswordEmailPage() {
    val emailAddress = emailAddress ?: return

    view.navigateToForgotPasswordEmailPage {
      (it as ForgotPasswordEmailController).emailAddress = emailAddress
    }
  }

  private fun navigateToNextPage() {
    val canAskOrEnablePushPermission = notificationSettingsRepository.canAskOrEnablePushPermission
    val hasPushPermission = view.hasPermission(AndroidPermission.POST_NOTIFICATIONS)

    // The order of the branches matters: a required sign-in confirmation wins over the push
    // prompt, and the push page appears only when permission is missing and asking is allowed.
    // With no permission and asking not allowed, for example, the flow goes straight to the main
    // page.
    when {
      sessionRepository.mustConfirmSignIn -> navigateToConfirmTwoStepsVerificationPage()
      !hasPushPermission && canAskOrEnablePushPermission -> {
        view.navigateToAskOrEnablePushPermissionPage(
          parameters = AskOrEnablePushPermissionParameters(pageToReturnTo = Page.MAIN),
          transitionType = TransitionType.MODAL_PUSH,
        )
      }
      else -> view.navigateToMainPage(
        transitionType = TransitionType.NONE,
        clearIntentFlags = IntentFlagType.CLEAR_TASK_AND_NEW_TASK,
      )
    }
  }
  // endregion


  // region State Setters
  private fun setLoading(loading: Boolean) {
    this.loading = loading
    // Both state changes here and in handlePasswordChanged call notifyDataChanged, so the view
    // re-reads canContinue, canSendForgotPasswordEmail and isLoading.
    view.notifyDataChanged()
  }
  // endregion
  // endregion


  // region Event Handlers
  private fun handleBackButtonClicked() {
    view.navigateBack()
  }

  private fun handleContinueButtonClicked() {
    signInIfPossible()
  }

  private fun handleForgotPasswordButtonClicked() {
    sendForgotPasswordEmailIfPossible()
  }

  private fun handlePasswordChanged(password: String) {
    this.password = password
    view.notifyDataChanged()
  }
  // endregion


  companion object {
    /**
     * onViewSave and onViewRestore share this key, so renaming it loses addresses that were saved
     * under the old key.
     */
    private const val KEY_EMAIL_ADDRESS = "emailAddress"
  }
}
