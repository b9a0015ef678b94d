/*
 * Shows a group picker button: the chosen group's name with its thumbnail or a placeholder, or the
 * "select group" text with a chevron when no group is set. The size value comes from the XML
 * attribute or from code and drives a set of getters for heights, icon size, drawables, text size
 * and text orientation; assigning it re-applies those through updateSize. updateWith fills in the
 * content for a group or null, setEnabled restyles the label and overlay, and click listeners go
 * to the inner container.
 */
package app.quanonex.church.common.ui.donkey.selectgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.colorStateList
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.drawable
import app.quanonex.church.common.extension.android.font
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.android.getString
import app.quanonex.church.common.extension.android.layoutHeight
import app.quanonex.church.common.extension.android.setLayoutWidth
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.databinding.SelectGroupButtonViewBinding
import app.quanonex.church.model.Group
import app.quanonex.church.model.getThumbnailUrl

class SelectGroupButtonView
  @JvmOverloads
  constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attributeSet, defStyleAttr) {

    // Inflated and attached to this FrameLayout; it is declared before size and init because the
    // size setter and updateSize read it during construction.
    private val binding = SelectGroupButtonViewBinding.inflate(layoutInflater, this, true)

    // region public properties
    val containerWidth
      get() = binding.selectGroupButtonContainer.width

    // The initializer sets the field without running the setter, so updateSize only runs on a
    // later assignment; a view built without attributes keeps the layout file's own dimensions.
    var size = Size.NORMAL
      set(value) {
        field = value
        updateSize()
      }
    // endregion

    // region constructor
    init {
      attributeSet?.let {
        context.theme.obtainStyledAttributes(it, R.styleable.SelectGroupButtonView, 0, 0)
          .apply {
            // Defaults to the current ordinal (NORMAL, 0) and indexes values(), so the attribute's
            // values must equal the ordinals, 0 for NORMAL and 1 for SMALL; any other number
            // throws when indexing.
            val rawValue = getInt(R.styleable.SelectGroupButtonView_size, size.ordinal)
            size = Size.values()[rawValue]
            // A TypedArray must be recycled once its values are read.
            recycle()
          }
      }
    }
    // endregion

    // region enum
    enum class Size {
      NORMAL,
      SMALL,
    }
    // endregion

    // region properties
    private val buttonSize
      get() = dp(
        when (size) {
          Size.NORMAL -> 56
          Size.SMALL -> 36
        }
      )

    private val chevronDownResourceId
      get() = when (size) {
        Size.NORMAL -> R.drawable.ic_chevron_down_small_dark_vector
        Size.SMALL -> R.drawable.ic_chevron_down_xsmall_dark_vector
      }

    private val groupPlaceholderResourceId
      get() = when (size) {
        Size.NORMAL -> R.drawable.ic_group_placeholder_large_vector
        Size.SMALL -> R.drawable.ic_group_placeholder_small_vector
      }

    private val groupTextSize
      get() = when (size) {
        Size.NORMAL -> 14F
        Size.SMALL -> 12F
      }

    private val imageViewSize
      get() = dp(
        when (size) {
          Size.NORMAL -> 40
          Size.SMALL -> 20
        }
      )

    private val textContainerOrientation
      get() = when (size) {
        Size.NORMAL -> LinearLayout.VERTICAL
        Size.SMALL -> LinearLayout.HORIZONTAL
      }
    // endregion

    // region private methods
    private fun setGroupImagePlaceHolder() {
      binding.selectGroupButtonImageView.background = drawable(R.drawable.circle_fill_surface_mid_vector)
      binding.selectGroupButtonImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
      binding.selectGroupButtonImageView.imageTintList = colorStateList(R.color.placeholderTint)
      binding.selectGroupButtonImageView.setImageDrawable(drawable(groupPlaceholderResourceId))
    }

    // Only dimensions, orientation and text size are re-applied; the placeholder and chevron
    // drawables are picked by size inside updateWith, so call updateWith again after changing
    // size.
    private fun updateSize() {
      binding.selectGroupButtonContainer.layoutHeight = buttonSize
      binding.selectGroupButtonImageView.layoutHeight = imageViewSize
      binding.selectGroupButtonImageView.setLayoutWidth(imageViewSize)
      binding.selectGroupButtonTextContainer.orientation = textContainerOrientation
      binding.selectGroupButtonNameTextView.setTextSize(groupTextSize)
    }
    // endregion

    // region overrides / overloads
    override fun setEnabled(enabled: Boolean) {
      super.setEnabled(enabled)
      binding.selectGroupButtonContainer.isEnabled = enabled
      // Disabled shows the overlay, switches to the extra-bold font and the labelInverse color;
      // enabling restores the semi-bold font and label color.
      binding.selectGroupButtonDisabledImageViewOverlay.visibility = if (enabled) View.GONE else View.VISIBLE
      binding.selectGroupButtonNameTextView.setTypeface(font(if (enabled) R.font.nunito_semi_bold else R.font.nunito_extra_bold))
      binding.selectGroupButtonNameTextView.setTextColor(color(if (enabled) R.color.label else R.color.labelInverse))
    }

    // The listener is set on the inner container, not on this view, so the View handed to it is
    // the container.
    override fun setOnClickListener(onClickListener: OnClickListener?) {
      binding.selectGroupButtonContainer.setOnClickListener(onClickListener)
    }
    // endregion

    // region public methods
    fun updateWith(group: Group?) {
      val name = group?.name ?: getString(R.string.select_group)
      binding.selectGroupButtonNameTextView.text = name
      // The tint is cleared first so a loaded thumbnail draws untinted; the placeholder and
      // chevron branches set their own tint afterwards.
      binding.selectGroupButtonImageView.imageTintList = null

      if (group != null) {
        // With no thumbnail URL the placeholder is set at once; otherwise the trailing lambda
        // given to loadThumbnail applies it.
        val thumbnailUrl = group.image.getThumbnailUrl()
        if (thumbnailUrl != null) {
          binding.selectGroupButtonImageView.loadThumbnail(
            thumbnailUrl,
            true,
          ) { setGroupImagePlaceHolder() }
        } else {
          setGroupImagePlaceHolder()
        }
      } else {
        // No group: the chevron prompt sits on a transparent background, centred without scaling
        // and tinted with the label color.
        binding.selectGroupButtonImageView.background = drawable(R.drawable.transparent_vector)
        binding.selectGroupButtonImageView.scaleType = ImageView.ScaleType.CENTER
        binding.selectGroupButtonImageView.imageTintList = colorStateList(R.color.label)
        binding.selectGroupButtonImageView.setImageDrawable(drawable(chevronDownResourceId))
      }
    }
    // endregion
  }
