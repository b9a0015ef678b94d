/*
 * Activity that shows the data source's image in a CropLayout and forwards back actions to the
 * delegate. Tapping done disables the button, shows the indicator and asks the layout to crop. On
 * success the bitmap is written to a file and its URI goes to the delegate, which calls
 * navigateBack to return the original image as JSON plus that URI as the activity result. A failed
 * crop clears the busy state and reports the error. dataSource and delegate are lateinit, so
 * reading them before the controller assigns them throws.
 */
package app.quanonex.church.cropphoto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MenuItem
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.beginDelayedTransition
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.datetime.getNow
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.crop.CropLayout
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.common.ui.transition.ParallelAutoTransition
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewCropPhotoBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.compressFormat

class CropPhotoViewImpl : DonkeyBaseActivity(), CropPhotoView, CropLayout.Delegate {

    // Parameters

    override val parameters by lazy {
        // Decodes the JSON on first access; a malformed string is printed and yields null. The
        // extra is removed after the read whether or not decoding worked.
        intent?.extras?.getString("parameters")?.let { json ->
                try {
                    moshi.adapter(CropPhotoParameters::class.java).fromJson(json)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }.also {
                intent?.removeExtra("parameters")
            }
    }

    // UI state

    private var isCropping = false

    // Views

    private val localImage get() = dataSource.localImage()
    private lateinit var binding: ViewCropPhotoBinding

    // CropPhotoView

    override lateinit var delegate: CropPhotoView.Delegate
    override lateinit var dataSource: CropPhotoView.DataSource

    // DonkeyView

    override fun updateUI(animated: Boolean) {
        if (animated) beginDelayedTransition(ParallelAutoTransition())

        // While isCropping is true the done button is disabled, so a second crop cannot start
        // during one already running.
        binding.doneButton.isEnabled = !isCropping
        binding.activityIndicator.visibility = if (isCropping) View.VISIBLE else View.GONE
    }

    override fun onCreate() {
        super.onCreate()

        // Inflate view
        binding = ViewCropPhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialise view
        initialiseToolbar(
            navigationIconResourceId = R.drawable.ic_arrow_back_24dp,
            navigationContentDescription = getString(R.string.action_back),
            navigationColor = color(R.color.white)
        )
        binding.toolbar.setTitleTextColor(color(R.color.white))
        binding.cropLayout.delegate = this
        // Both arguments are null when the data source has no image.
        binding.cropLayout.setUri(
            uri = localImage?.uri,
            compressFormat = localImage?.compressFormat
        )
        // Done does not go straight to the delegate: cropping runs first, and the delegate is
        // called from onCroppingSucceeded.
        binding.doneButton.setOnClickListener { onDoneButtonClicked() }
        updateUI(false)
    }

    override val snackBarAnchor: View get() = binding.doneButton

    // CropLayout.Delegate

    override fun onCroppingSucceeded(croppedBitmap: Bitmap) {
        val localImage = localImage ?: return

        launchWithSupervisorScope {
            // The name puts the millis of getNow() before the original name, e.g. photo.jpg at
            // 1000 becomes cropped_1000_photo.jpg, so repeated crops of one image get distinct
            // names.
            val photoFile =
                photoToFile(localImage, croppedBitmap, "cropped_${getNow().millis}_${localImage.name}")
            val croppedImageUri = Uri.fromFile(photoFile)
            // isCropping is not reset here because the delegate then finishes the activity.
            delegate.onDoneButtonClicked(croppedImageUri)
        }
    }

    override fun onCroppingFailed(exception: Exception) {
        setCropping(false)
        notifyErrorOccurred(null, exception)
    }

    private fun setCropping(value: Boolean) {
        isCropping = value
        updateUI()
    }

    // CropPhotoView

    override fun navigateBack(
        closeAsModal: Boolean,
        localImage: LocalImage?,
        croppedImageUri: Uri?
    ) {
        // A result is set only when both values are present, so the back path leaves the
        // activity's default result code.
        if (localImage != null && croppedImageUri != null) {
            val resultIntent = Intent().apply {
                putExtra(
                    ORIGINAL_IMAGE_ITEM,
                    moshi.adapter(CropImageItem::class.java).toJson(localImage.toCropImageItem())
                )
                putExtra(CROPPED_IMAGE_URI, croppedImageUri)
            }
            setResult(Activity.RESULT_OK, resultIntent)
        }

        // The done path closes with the modal transition and the back path with the plain pop.
        finish(
            if (closeAsModal) ModalPopActivityTransition
            else PopActivityTransition
        )
    }

    // Listeners

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow goes through the same delegate call as the back button.
        if (item.itemId == android.R.id.home) {
            delegate.onBackButtonClicked()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onDoneButtonClicked() {
        // The busy state is set before crop(), and the layout answers through onCroppingSucceeded
        // or onCroppingFailed because of the delegate set in onCreate.
        setCropping(true)
        binding.cropLayout.crop()
    }

    companion object {
        const val ORIGINAL_IMAGE_ITEM = "originalImageItem"
        const val CROPPED_IMAGE_URI = "croppedImageUri"

        /**
         * Static entry point that runs the same done flow as the button on the given activity.
         */
        @JvmStatic
        fun onDoneClick(target: CropPhotoViewImpl, view: View) {
            target.onDoneButtonClicked()
        }
    }
}
