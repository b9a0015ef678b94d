package app.quanonex.church.choosemedia

import android.net.Uri
import app.quanonex.church.cropphoto.CropPhotoParameters
import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Album
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalVideo

/**
 * The choose-media page. The view reads its state through DataSource and reports taps to Delegate.
 */
interface ChooseMediaView : DonkeyView {

    interface DataSource {
        fun albums(): List<Album>
        fun canSelectMultiple(): Boolean
        /**
         * The albums that pass the current filter; the grid shows their items in this order.
         */
        fun filterResult(): List<Album>
        fun isLoading(): Boolean
        fun selectedImagesOrVideos(): List<LocalImageOrVideo>
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onFilterChanged(album: Album)
        fun onFinishButtonClicked()
        fun onLocalImageOrVideoSelected(localImageOrVideo: LocalImageOrVideo)
        fun onPictureCropped(localImage: LocalImage, croppedImageUri: Uri)
        fun onPictureTaken(localImage: LocalImage)
        fun onPicturesSelected(localImages: List<LocalImage>)
        fun onVideosSelected(localVideos: List<LocalVideo>)
    }

    var dataSource: DataSource
    var delegate: Delegate
    /**
     * Null when the parameters extra is missing or cannot be read.
     */
    val parameters: ChooseMediaParameters?

    /** May be called from any thread. */
    fun notifyDataChanged()

    /**
     * The "IfPossible" methods may ask for a permission first or report that no app can handle the
     * request, instead of opening a page.
     */
    fun navigateToTakePicturePageIfPossible()
    fun navigateToSelectPicturePageIfPossible(canSelectMultiple: Boolean)
    fun navigateToSelectVideoPageIfPossible(canSelectMultiple: Boolean)
    fun navigateToCropPhotoPage(parameters: CropPhotoParameters)

    /** Closes the page without a result. */
    fun navigateBack()

    /** Closes the page with the chosen images and videos as its result. */
    fun navigateBack(localImagesOrVideos: List<LocalImageOrVideo>)

    /** Closes the page with a picture and its cropped copy as its result. */
    fun navigateBack(localImage: LocalImage, croppedImageUri: Uri)
}
