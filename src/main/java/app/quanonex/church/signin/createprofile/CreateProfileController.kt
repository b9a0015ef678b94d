/*
 * Drives a screen where a signed-in user sets first name, last name and a cropped picture, then
 * uploads them. On view creation it routes by session state: it prefills names, signs in first, or
 * leaves for a password or welcome page. The controller registers itself as the view's data source
 * and delegate, and the view reads state through the DataSource getters after each
 * notifyDataChanged. Sign-in and upload run on Dispatchers.IO inside launchWithSupervisorScope,
 * and the signingIn and updatingUser flags keep finishing disabled while either runs. Names and
 * images are saved to and restored from a BetterBundle across recreation.
 */
package app.quanonex.church.signin.createprofile

import android.net.Uri
import app.quanonex.church.choosemedia.ChooseMediaParameters
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.AndroidPermission
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.Page
import app.quanonex.church.model.User
import app.quanonex.church.model.toUpdateUserProperties
import app.quanonex.church.model.toUser
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionParameters
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.signin.enterpassword.EnterPasswordController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CreateProfileController(
    private val view: CreateProfileView,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), CreateProfileView.DataSource,
    CreateProfileView.Delegate {

    private var croppedImage: Uri? = null
    private var firstName: String? = null
    private var lastName: String? = null
    private var localImage: LocalImage? = null
    /**
     * The custom setter refreshes the view on every change, including when the IO coroutine resets
     * the flag.
     */
    private var signingIn = false
        set(value) {
            field = value
            view.notifyDataChanged()
        }
    private var updatingUser = false
        set(value) {
            field = value
            view.notifyDataChanged()
        }

    /**
     * Re-derived from the session on every read, so it becomes non-null once a later sign-in
     * completes.
     */
    private val user: User?
        get() = sessionRepository.signedInUser?.toUser()
    /**
     * Every condition must hold. For example, names "Ann" and "Lee" with a picture still give
     * false while updatingUser is true, so a second tap cannot start another upload.
     */
    private val canFinish: Boolean
        get() {
            return !signingIn &&
                    !updatingUser &&
                    firstName.isNotNullOrBlank() &&
                    lastName.isNotNullOrBlank() &&
                    croppedImage != null &&
                    user != null
        }

    override fun canFinish() = canFinish
    override fun firstName() = firstName
    override fun isSigningIn() = signingIn
    override fun isUpdatingUser() = updatingUser
    override fun lastName() = lastName
    override fun profilePicture() = croppedImage

    init {
        view.dataSource = this
        view.delegate = this
    }

    /**
     * Branch order matters: an existing session wins, then a pending sign-in, then a known email
     * address, and only then the welcome page.
     */
    override fun onViewCreate() {
        super.onViewCreate()
        if (sessionRepository.isSignedIn) {
            setFirstNameAndLastName()
        } else if (sessionRepository.canSignIn) {
            signIn()
        } else if (sessionRepository.hasEmailAddress) {
            navigateToEnterPasswordPage()
        } else {
            navigateToWelcomePage()
        }
    }

    private fun signIn() {
        signingIn = true
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                sessionRepository.signInAfterEmailAddressConfirmation()
                // Prefills the form from the freshly signed-in user.
                setFirstNameAndLastName()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            }
            // Runs after both success and a caught failure, so the flag never stays stuck true.
            signingIn = false
        }
    }

    private fun setFirstNameAndLastName() {
        // A server value replaces the field only when it is non-null; otherwise the typed or
        // restored name is kept.
        firstName = user?.firstName ?: firstName
        lastName = user?.lastName ?: lastName
        view.notifyDataChanged()
    }

    override fun onBackButtonClicked() {
    }

    override fun onChooseProfilePictureButtonClicked() {
        navigateToChooseMediaPage()
    }

    override fun onFinishButtonClicked() {
        updateUser()
    }

    override fun onFirstNameChanged(firstName: String) {
        this.firstName = firstName
        view.notifyDataChanged()
    }

    override fun onLastNameChanged(lastName: String) {
        this.lastName = lastName
        view.notifyDataChanged()
    }

    override fun onPictureChosenAndCropped(localImage: LocalImage, croppedImage: Uri) {
        this.localImage = localImage
        this.croppedImage = croppedImage
        view.notifyDataChanged()
    }

    private fun updateUser() {
        // canFinish guarantees croppedImage is non-null and a user is signed in before any work
        // starts.
        if (canFinish.not()) return
        updatingUser = true
        launchWithSupervisorScope(Dispatchers.IO) {
            updateUser(
                checkNotNull(localImage),
                checkNotNull(croppedImage)
            )
            // Reached after the suspend call returns, because that call catches its own upload
            // errors.
            updatingUser = false
        }
    }

    private suspend fun updateUser(image: LocalImage, croppedImage: Uri) {
        photoToFullSizeAndThumbnailFile(image, croppedImage) { fullSizePhotoAndThumbnail ->
            val user = user ?: return@photoToFullSizeAndThumbnailFile
            val updateUserProperties = user
                .copy(
                    firstName = firstName ?: return@photoToFullSizeAndThumbnailFile,
                    lastName = lastName ?: return@photoToFullSizeAndThumbnailFile
                )
                .toUpdateUserProperties()
            // Profile data and picture are uploaded concurrently
            val updateUser = async {
                sessionRepository.updateUser(updateUserProperties)
            }
            val updateUserImage = async {
                sessionRepository.updateUserImage(
                    image = image,
                    fullSizePhoto = fullSizePhotoAndThumbnail.fullSize,
                    thumbnailFile = fullSizePhotoAndThumbnail.thumbnail
                )
            }
            // Navigation happens only if both uploads succeed. The profile update is awaited
            // first, so an exception from it is the one reported.
            try {
                updateUser.await()
                updateUserImage.await()
                navigateToNextPage()
            } catch (exception: Exception) {
                onErrorOccurred(DonkeyError(exception))
            }
        }
    }

    private fun navigateToChooseMediaPage() {
        // Limits the picker to one still image: GIFs and videos are excluded.
        view.navigateToChooseMediaPage(
            ChooseMediaParameters(
                canSelectMultiple = false,
                excludeGIFs = true,
                excludeVideos = true
            )
        )
    }

    private fun navigateToEnterPasswordPage() {
        // Hands the stored email address to the next page's controller through the configuration
        // lambda.
        view.navigateToEnterPasswordPage { controller: EnterPasswordController ->
            controller.emailAddress = sessionRepository.getEmailAddress()
        }
    }

    private fun navigateToNextPage() {
        // Users who already granted notification permission go straight to the main page with the
        // task cleared. Others are asked first, then returned to the main page.
        if (view.hasPermission(AndroidPermission.POST_NOTIFICATIONS)) {
            view.navigateToMainPage(
                intentFlagType = IntentFlagType.CLEAR_TASK_AND_NEW_TASK,
                transitionType = TransitionType.NONE
            )
        } else {
            view.navigateToAskOrEnablePushPermissionPage(
                parameters = AskOrEnablePushPermissionParameters(
                    pageToReturnTo = Page.MAIN
                ),
                transitionType = TransitionType.MODAL_PUSH
            )
        }
    }

    private fun navigateToWelcomePage() {
        view.navigateToWelcomePage()
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)
        // These keys must match the ones read in onViewRestore. The in-flight flags are not saved,
        // so they start as false after recreation.
        state["firstName"] = firstName
        state["lastName"] = lastName
        state["localImage"] = localImage
        state["croppedImage"] = croppedImage
    }

    override fun onViewRestore(savedState: BetterBundle) {
        super.onViewRestore(savedState)
        // Plain assignments with no notifyDataChanged, so the view must read the restored state
        // itself.
        firstName = savedState["firstName"]
        lastName = savedState["lastName"]
        localImage = savedState["localImage"]
        croppedImage = savedState["croppedImage"]
    }
}
