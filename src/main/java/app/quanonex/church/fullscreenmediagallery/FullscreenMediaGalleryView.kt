/*
 * The full-screen gallery's contract: which item opens first, the pages, whether download is
 * offered and leaving the screen.
 */
package app.quanonex.church.fullscreenmediagallery

import app.quanonex.church.donkey.DonkeyView

interface FullscreenMediaGalleryView : DonkeyView {

    interface DataSource {
        fun selectedMediaItemIndex(): Int
        fun viewModels(): List<MediaViewModel>
        fun canDownload(): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: FullScreenMediaGalleryParameters?

    fun navigateBack()
}
