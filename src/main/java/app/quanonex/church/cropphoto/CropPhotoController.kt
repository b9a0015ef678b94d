/*
 * Holds the image being cropped and turns the crop screen's button events into navigation. The
 * image comes from the launch parameters at construction, is replaced from saved state on restore,
 * and is written back on save, so the view reads the current value through localImage(). Back
 * closes the screen without an image, while done hands back both the image and the cropped file's
 * URI.
 */
package app.quanonex.church.cropphoto

import android.net.Uri
import app.quanonex.church.common.BetterBundle
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.model.LocalImage
import app.quanonex.church.repository.SessionRepository

class CropPhotoController(
    private val view: CropPhotoView,
    sessionRepository: SessionRepository,
) : DonkeyController(view, sessionRepository), CropPhotoView.DataSource, CropPhotoView.Delegate {

    /**
     * Read once at construction; it is null when the view has no parameters, which leaves
     * localImage null until a restore supplies one.
     */
    private val parameters: CropPhotoParameters? = view.parameters
    private var localImage: LocalImage? = null

    init {
        // Initialise view state
        localImage = parameters?.cropImageItem?.toLocalImage()

        // Initialise view
        view.dataSource = this
        view.delegate = this
    }

    // Lifecycle

    override fun onViewRestore(savedState: BetterBundle) {
        // The restored value overwrites whatever init derived from the parameters.
        super.onViewRestore(savedState)

        // Restore view state
        localImage = savedState.get<LocalImage>("localImage")
    }

    // CropPhotoView.DataSource

    override fun localImage() = localImage

    // CropPhotoView.Delegate

    override fun onBackButtonClicked() {
        view.navigateBack(closeAsModal = false)
    }

    /**
     * The view calls this after the cropped bitmap is saved to a file, and passing both values
     * makes navigateBack set a result.
     */
    override fun onDoneButtonClicked(croppedImageUri: Uri) {
        view.navigateBack(
            closeAsModal = true,
            localImage = localImage,
            croppedImageUri = croppedImageUri
        )
    }

    override fun onViewSave(state: BetterBundle) {
        super.onViewSave(state)

        // Save view state
        state.set("localImage", localImage)
    }
}
