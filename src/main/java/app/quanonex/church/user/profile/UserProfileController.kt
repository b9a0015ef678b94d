/*
 * Controls the profile screen: it feeds the view the signed-in user and that user's groups, minus
 * the church, and redraws whenever the signed-in user changes. Edit opens the edit page with the
 * current user, unless no one is signed in. Results come back to onProfileEdited, which saves
 * properties and then the picture through the session in one coroutine.
 */
package app.quanonex.church.user.profile

import android.net.Uri
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Group
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.UpdateUserProperties
import app.quanonex.church.model.toUser
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.user.editprofile.EditProfileParameters

/**
 * The signed-in user's profile: the user and the user's groups. From here the user edits the
 * profile, which is saved through the session, or deletes the account.
 */
class UserProfileController(
    private val view: UserProfileView,
    private val groupRepository: GroupRepository,
    sessionRepository: SessionRepository
) : DonkeyController(view, sessionRepository), UserProfileView.DataSource, UserProfileView.Delegate {

    /**
     * The view's dataSource and delegate point here from construction, before any lifecycle
     * callback.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    /** Lifecycle */

    override fun onViewCreate() {
        // Draws once on creation; later redraws come only from onSignedInUserUpdated.
        super.onViewCreate()
        view.notifyDataChanged()
    }

    override fun onSignedInUserUpdated(user: SignedInUser) {
        view.notifyDataChanged()
    }

    /** DataSource */

    override fun groups(): List<Group> = groupRepository.getMyGroupsWithoutMyChurch()
    override fun signedInUser(): SignedInUser? = sessionRepository.signedInUser

    /** Delegate */

    override fun onBackButtonClicked() {
        view.navigateBack()
    }

    override fun onEditProfileButtonClicked() {
        // With no signed-in user the return leaves the method, so no page opens.
        view.navigateToEditProfilePage(EditProfileParameters(sessionRepository.signedInUser?.toUser() ?: return))
    }

    override fun onDeleteAccountButtonClicked() {
        view.navigateToDeleteAccountPage()
    }

    override fun onProfileEdited(updateUserProperties: UpdateUserProperties?, localImage: LocalImage?, croppedImage: Uri?) {
        launchWithSupervisorScope {
            try {
                // Properties are saved first; a failure here skips the picture too, as both share
                // one try.
                updateUserProperties?.let { sessionRepository.updateUser(it) }
                // The picture is updated only when both the original and the cropped image
                // arrived; one alone is dropped.
                if (localImage != null && croppedImage != null) {
                    photoToFullSizeAndThumbnailFile(localImage, croppedImage) {
                        sessionRepository.updateUserImage(localImage, it.fullSize, it.thumbnail)
                    }
                }
            } catch (exception: Exception) {
                // Any failure is wrapped in a DonkeyError and handed to onErrorOccurred.
                onErrorOccurred(DonkeyError(exception))
            }
        }
    }
}
