/*
 * Declares the contract of the final sign-up page: the data source supplies the names, picture and
 * busy states to show, and the delegate receives the name edits, the picture choice and the finish
 * tap.
 */
package app.quanonex.church.signin.createprofile

import android.net.Uri
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.LocalImage
import app.quanonex.church.signin.enterpassword.EnterPasswordController

/**
 * The last step of signing up: the user's first and last name and a profile picture.
 */
interface CreateProfileView : DonkeyView {
    interface DataSource {
        fun canFinish(): Boolean
        fun firstName(): String?
        fun isSigningIn(): Boolean
        fun isUpdatingUser(): Boolean
        fun lastName(): String?
        fun profilePicture(): Uri?
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onChooseProfilePictureButtonClicked()
        fun onFinishButtonClicked()
        fun onFirstNameChanged(firstName: String)
        fun onLastNameChanged(lastName: String)
        /**
         * The picked image and the Uri of its cropped version are handed over together in one
         * call.
         */
        fun onPictureChosenAndCropped(localImage: LocalImage, croppedImage: Uri)
    }

    var dataSource: DataSource
    var delegate: Delegate

    fun navigateToEnterPasswordPage(controllerPreparationHandler: (EnterPasswordController) -> Unit)
    fun notifyDataChanged()
}
