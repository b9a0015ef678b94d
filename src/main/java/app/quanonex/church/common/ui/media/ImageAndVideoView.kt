package app.quanonex.church.common.ui.media

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.model.ImageOrVideo

/**
 * The images and videos of a post or fundraiser, one under the other: the first at full size, the
 * next ones at normal size. Not editable, at most MAX_VISIBLE_ITEMS show and a button offers the
 * rest; editable, every item shows with a button that removes it.
 */
class ImageAndVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var isEditable: Boolean = false

    var showPlayButton: Boolean = true

    // The setters keep their property form; the composer sets the same listeners through the
    // setOn... functions below.
    var onImageOrVideoButtonClicked: ((ImageOrVideo) -> Unit)? = null
        /**
         * The renamed JVM setter avoids a clash with setOnImageOrVideoButtonClicked below, which
         * has the same signature.
         */
        @JvmName("updateOnImageOrVideoButtonClicked") set

    var onShowMoreImagesOrVideosButtonClicked: ((ImageOrVideo) -> Unit)? = null
        /**
         * Renamed for the same reason, against setOnShowMoreImagesOrVideosButtonClicked.
         */
        @JvmName("updateOnShowMoreImagesOrVideosButtonClicked") set

    private var onDeleteImageOrVideoButtonClicked: ((ImageOrVideo) -> Unit)? = null

    private var imagesAndVideos: List<ImageOrVideo> = emptyList()

    private val itemsLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    private val showMoreButton = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(dp(16), dp(12), dp(16), dp(12))
        isVisible = false
    }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(itemsLayout)
            addView(showMoreButton)
        })
        showMoreButton.setOnClickListener {
            // Passes the first hidden item, at index MAX_VISIBLE_ITEMS; with none hidden the click
            // does nothing.
            imagesAndVideos.getOrNull(MAX_VISIBLE_ITEMS)?.let { onShowMoreImagesOrVideosButtonClicked?.invoke(it) }
        }
    }

    fun setOnImageOrVideoButtonClicked(value: ((ImageOrVideo) -> Unit)?) {
        onImageOrVideoButtonClicked = value
    }

    fun setOnShowMoreImagesOrVideosButtonClicked(value: ((ImageOrVideo) -> Unit)?) {
        onShowMoreImagesOrVideosButtonClicked = value
    }

    fun setOnDeleteImageOrVideoButtonClicked(value: ((ImageOrVideo) -> Unit)?) {
        onDeleteImageOrVideoButtonClicked = value
    }

    fun setImagesAndVideos(imagesAndVideos: List<ImageOrVideo>, editable: Boolean = isEditable) {
        this.imagesAndVideos = imagesAndVideos
        // Editable shows every item, so each one can be removed.
        val shown = if (editable) imagesAndVideos else imagesAndVideos.take(MAX_VISIBLE_ITEMS)
        itemsLayout.removeAllViews()
        shown.forEachIndexed { index, imageOrVideo ->
            val button = ImageOrVideoButton(context).apply {
                showPlayButton = this@ImageAndVideoView.showPlayButton
                isDeleteButtonVisible = editable
                // onMediaClicked reads the item back from this tag.
                tag = imageOrVideo
                // Here this is the button, so the click reports the item in its tag.
                onImageOrVideoButtonClickedListener = { onMediaClicked(this@ImageAndVideoView, this) }
                onDeleteImageOrVideoButtonClickedListener = { onDeleteImageOrVideoButtonClicked?.invoke(it) }
            }
            itemsLayout.addView(button, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { if (index > 0) topMargin = dp(4) })
            button.updateUI(imageOrVideo, if (index == 0) ImageSizeType.FULL else ImageSizeType.NORMAL, true)
        }
        // E.g. 7 items, not editable: 4 shown and the button offers 3; editable, none is hidden
        // and the button goes.
        val numberOfHiddenItems = imagesAndVideos.size - shown.size
        showMoreButton.isVisible = numberOfHiddenItems > 0
        showMoreButton.text = context.getString(R.string.image_and_video_view_show_more, numberOfHiddenItems)
    }

    /**
     * Cancels the image loads and drops the items, for recycling.
     */
    fun prepareForReuse() {
        // Each button cancels its own loads before the buttons are removed.
        for (index in 0 until itemsLayout.childCount) {
            (itemsLayout.getChildAt(index) as? ImageOrVideoButton)?.prepareForReuse()
        }
        itemsLayout.removeAllViews()
        showMoreButton.isVisible = false
    }

    companion object {
        const val MAX_VISIBLE_ITEMS = 4

        /**
         * A tap on an item (the view carries the item as its tag).
         */
        @JvmStatic
        fun onMediaClicked(target: ImageAndVideoView, view: View) {
            (view.tag as? ImageOrVideo)?.let { target.onImageOrVideoButtonClicked?.invoke(it) }
        }
    }
}
