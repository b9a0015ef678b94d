/*
 * Contract between the profile screen and its controller: the controller supplies groups and the
 * signed-in user and asks for redraws and navigation, and the screen reports back, edit, delete
 * and the edit page's result.
 */
package app.quanonex.church.user.profile

import android.net.Uri
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Group
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.UpdateUserProperties
import app.quanonex.church.user.editprofile.EditProfileParameters

interface UserProfileView : DonkeyView {
    interface DataSource {
        /**
         * Read again on every row count and bind, so the list may change between calls.
         */
        fun groups(): List<Group>
        fun signedInUser(): SignedInUser?
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onEditProfileButtonClicked()
        fun onDeleteAccountButtonClicked()

        /** What the edit-profile page handed back: the changed properties and the new picture, each null when unchanged. */
        fun onProfileEdited(updateUserProperties: UpdateUserProperties?, localImage: LocalImage?, croppedImage: Uri?)
    }

    /**
     * Assigned by the controller when it is built.
     */
    var dataSource: DataSource
    var delegate: Delegate

    /**
     * Tells the screen to read both data-source values again and redraw.
     */
    fun notifyDataChanged()
    fun navigateBack()
    fun navigateToEditProfilePage(parameters: EditProfileParameters)
    fun navigateToDeleteAccountPage()
}
