/*
 * Runs the final sign-up page. onCreate wires the name fields, the picture button and the finish
 * button straight to the delegate, then draws once. notifyDataChanged is the only place the page
 * is drawn from the data source: names, picture, indicators and enabled states. The picture is
 * reloaded only when its Uri differs from the one last shown.
 */
package app.quanonex.church.signin.createprofile

import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.ui.transition.PushActivityTransition
import app.quanonex.church.databinding.ViewCreateProfileBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.model.LocalImage
import app.quanonex.church.signin.enterpassword.EnterPasswordController
import app.quanonex.church.signin.enterpassword.EnterPasswordViewImpl

class CreateProfileViewImpl : DonkeyBaseActivity(), CreateProfileView {

    private lateinit var binding: ViewCreateProfileBinding

    override lateinit var dataSource: CreateProfileView.DataSource
    override lateinit var delegate: CreateProfileView.Delegate

    /** The picture shown, so it is loaded only when it changes. */
    private var shownProfilePicture: Uri? = null

    override val snackBarAnchor: View get() = binding.createProfileFinishButton

    /** Lifecycle */

    override fun onCreate() {
        super.onCreate()
        binding = ViewCreateProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.editProfileFirstNameTextField.setOnTextChangedListener { delegate.onFirstNameChanged(it) }
        binding.editProfileLastNameTextField.setOnTextChangedListener { delegate.onLastNameChanged(it) }
        binding.chooseProfilePictureButton.setOnClickListener { delegate.onChooseProfilePictureButtonClicked() }
        binding.createProfileFinishButton.setOnClickListener { delegate.onFinishButtonClicked() }

        // Fills the page from the data source once, before any change notification arrives.
        notifyDataChanged()
    }

    /** View */

    override fun notifyDataChanged() = onUiThread {
        val isSigningIn = dataSource.isSigningIn()
        val isUpdatingUser = dataSource.isUpdatingUser()

        binding.editProfileFirstNameTextField.text = dataSource.firstName().orEmpty()
        binding.editProfileLastNameTextField.text = dataSource.lastName().orEmpty()
        // Choosing a picture is blocked while either a sign-in or a user update is running.
        binding.chooseProfilePictureButton.isEnabled = !isSigningIn && !isUpdatingUser

        val profilePicture = dataSource.profilePicture()
        // Uri equality decides the reload: a refresh with the same Uri skips loadImage, while any
        // change, including to null, loads once and is recorded.
        if (profilePicture != shownProfilePicture) {
            shownProfilePicture = profilePicture
            binding.profilePictureImageView.loadImage(profilePicture)
        }
        // Exactly one of the picture and the choose-picture placeholder (icon and text) is visible
        // at a time.
        binding.profilePictureImageView.isVisible = profilePicture != null
        binding.chooseProfilePictureImageView.isVisible = profilePicture == null
        binding.chooseProfilePictureTextView.isVisible = profilePicture == null

        binding.createProfileProgressBar.isVisible = isSigningIn
        binding.createProfileActivityIndicator.isVisible = isUpdatingUser
        // The finish button follows canFinish alone, not the busy flags read above.
        binding.createProfileFinishButton.isEnabled = dataSource.canFinish()
    }

    override fun navigateToEnterPasswordPage(controllerPreparationHandler: (EnterPasswordController) -> Unit) {
        // startActivity hands the new controller over as Any; the cast types it for the caller and
        // throws if the started page's controller is of another type.
        startActivity(
            activity = EnterPasswordViewImpl::class,
            preparationHandler = { controller -> controllerPreparationHandler(controller as EnterPasswordController) },
            activityTransition = PushActivityTransition
        )
    }

    override fun onPictureSelectedAndCropped(localImage: LocalImage, croppedImage: Uri) {
        delegate.onPictureChosenAndCropped(localImage, croppedImage)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }
}
