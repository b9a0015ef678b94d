package app.quanonex.church.cropphoto

import android.net.Uri
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.LocalImage

interface CropPhotoView : DonkeyView {

    /**
     * Supplies the image to crop; null when there is none to show.
     */
    interface DataSource {
        fun localImage(): LocalImage?
    }

    interface Delegate {
        fun onBackButtonClicked()
        /**
         * Called with the uri of the cropped copy once the crop is confirmed.
         */
        fun onDoneButtonClicked(croppedImageUri: Uri)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: CropPhotoParameters?

    fun updateUI(animated: Boolean = true)

    /**
     * Closes the screen; with both an image and the uri of its cropped copy the caller gets them as
     * the result.
     */
    fun navigateBack(closeAsModal: Boolean, localImage: LocalImage? = null, croppedImageUri: Uri? = null)
}
