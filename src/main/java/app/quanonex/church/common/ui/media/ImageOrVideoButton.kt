package app.quanonex.church.common.ui.media

import com.bumptech.glide.request.RequestOptions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isVisible

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.layoutHeight
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.android.screenWidthInPixels
import app.quanonex.church.common.extension.glide.clear
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.databinding.ImageOrVideoButtonBinding
import app.quanonex.church.model.Image
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.Video
import app.quanonex.church.model.imageUrl
import app.quanonex.church.model.isVideo
import app.quanonex.church.model.getUrl

import com.bumptech.glide.RequestManager

class ImageOrVideoButton
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
  private val binding: ImageOrVideoButtonBinding
  private val viewWidth: Int
  private var requestManager: RequestManager? = null

  /** Settings */
  var showPlayButton = true
    set(value) {
      field = value
      binding.imageOrVideoPlayButton.visibility = if (value && isVideo) VISIBLE else GONE
    }

  /** Listeners */
  var onImageOrVideoButtonClickedListener: ((ImageOrVideo) -> Unit)? = null
  var onDeleteImageOrVideoButtonClickedListener: ((ImageOrVideo) -> Unit)? = null

  /** Model */
  private var imageOrVideo: ImageOrVideo? = null

  /** Lifecycle */

  init {
    binding = ImageOrVideoButtonBinding.inflate(layoutInflater, this, true)
    // Fixed at construction from the screen width minus 32dp, e.g. 1080px at density 3 gives
    // 984px; container padding is not measured.
    viewWidth = screenWidthInPixels - dp(32)

    /** Settings */
    binding.imageOrVideoImageView.clipToOutline = true

    /** Listeners */
    binding.imageOrVideoImageView.setOnClickListener {
      imageOrVideo?.let { onImageOrVideoButtonClickedListener?.invoke(it) }
    }
    binding.imageOrVideoDeleteButton.setOnClickListener {
      imageOrVideo?.let { onDeleteImageOrVideoButtonClickedListener?.invoke(it) }
    }
    // Set here while the model is still null, so this always starts as the image label; updateUI
    // refreshes it.
    binding.imageOrVideoDeleteButton.contentDescription =
      context.getString(if (isVideo) R.string.a11y_postEdit_image_removeVideo else R.string.a11y_postEdit_image_removeImage)
  }

  /** Public Functions */

  fun updateUI(
    imageOrVideo: ImageOrVideo?,
    imageSizeType: ImageSizeType,
    isVisible: Boolean
  ) {
    this.imageOrVideo = imageOrVideo
    this.isVisible = isVisible
    // Recomputed on every update because isVideo follows the current model, not only the
    // showPlayButton setter.
    binding.imageOrVideoPlayButton.visibility = if (showPlayButton && isVideo) VISIBLE else GONE
    binding.imageOrVideoDeleteButton.contentDescription =
      context.getString(if (isVideo) R.string.a11y_postEdit_image_removeVideo else R.string.a11y_postEdit_image_removeImage)

    // A null item or a hidden view keeps the previous height and image; only visibility and the
    // play button change.
    imageOrVideo?.let {
      if (isVisible) {
        // Clears any earlier request first so a recycled view never shows the previous item's
        // image.
        prepareForReuse()

        val imageSizeDeterminator = ImageSizeDeterminator(it.width, it.height)
        // This view and its image view get the same height, so the clipped image fills the button.
        layoutHeight = when (imageSizeType) {
          ImageSizeType.FULL -> imageSizeDeterminator.proportionalHeightMax(parentWidth = viewWidth)
          ImageSizeType.SQUARE -> imageSizeDeterminator.proportionalHeightGallery(parentWidth = viewWidth)
          ImageSizeType.SMALL -> dp(0)
          ImageSizeType.NORMAL -> dp(200)
        }
        binding.imageOrVideoImageView.layoutHeight = layoutHeight
        // The panorama badge shows only for panoramic media in SMALL or NORMAL sizes, where the
        // fixed height crops the image.
        binding.imageOrVideoPanoramaImageView.visibility =
          if (!imageSizeDeterminator.isPanorama || listOf(ImageSizeType.FULL, ImageSizeType.SQUARE).contains(imageSizeType))
            GONE
          else
            VISIBLE

        // Glide needs the view's measured size, so until a layout pass has run with the new height
        // the load is deferred to the next layout change.
        if (!isLaidOut || isLayoutRequested) {
          val listener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
              // One-shot: removed on first call so later layout passes don't start the load again.
              v?.removeOnLayoutChangeListener(this)
              // Captures this call's item; if updateUI runs again before layout, both deferred
              // listeners fire and the later load replaces the earlier request.
              requestManager = when (it) {
                is Image -> binding.imageOrVideoImageView.loadImage(it.getUrl(), requestOptions = RequestOptions(), animate = true)
                is Video -> binding.imageOrVideoImageView.loadImage(it.imageUrl, requestOptions = RequestOptions(), animate = true)
                is LocalImageOrVideo -> binding.imageOrVideoImageView.loadImage(it.uri, requestOptions = RequestOptions())
                else -> null
              }
            }
          }
          addOnLayoutChangeListener(listener)
        } else {
          requestManager = when (it) {
            is Image -> binding.imageOrVideoImageView.loadImage(it.getUrl(), requestOptions = RequestOptions(), animate = true)
            is Video -> binding.imageOrVideoImageView.loadImage(it.imageUrl, requestOptions = RequestOptions(), animate = true)
            is LocalImageOrVideo -> binding.imageOrVideoImageView.loadImage(it.uri, requestOptions = RequestOptions())
            else -> null
          }
        }
      }
    }
  }

  /** Private Functions */

  private val isVideo
    get() = imageOrVideo?.isVideo() == true

  /** Setters & Getters */

  var isDeleteButtonVisible: Boolean
    get() = binding.imageOrVideoDeleteButton.visibility == VISIBLE
    set(value) {
      binding.imageOrVideoDeleteButton.visibility = if (value) VISIBLE else GONE
    }

  // Cancels the current load and clears the image view, for recycling by list adapters.
  fun prepareForReuse() {
    binding.imageOrVideoImageView.clear(requestManager, false)
  }
}
