/*
 * Inflates a title text view and an image view into a container, then lets XML set the title's
 * font, text and color, the container background, and the image with its tint. Attributes that are
 * absent leave the inflated layout's values in place, except the text. Clicks are taken by the
 * inner container.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.drawable
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.databinding.ButtonWithImageBinding

class ButtonWithImage @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attributeSet,
    defStyleAttr
) {
    private val binding =
        ButtonWithImageBinding.inflate(layoutInflater, this, true)

    /**
     * Reads and writes the title view directly, so it also reflects text that was set from XML.
     */
    var title: String
        get() = binding.buttonWithImageTitleTextView.text.toString()
        set(value) = binding.buttonWithImageTitleTextView.setText(value)

    init {
        if (attributeSet != null) {
            context.obtainStyledAttributes(
                attributeSet,
                R.styleable.ButtonWithImage,
                0,
                0
            ).apply {
                var typeface: Typeface? = null
                // A value of -1 marks a missing font attribute; in that case the typeface from the
                // inflated layout is kept.
                val fontId =
                    getResourceId(4, -1)
                if (fontId != -1) {
                    typeface = ResourcesCompat.getFont(context, fontId)
                }
                binding.buttonWithImageTitleTextView.typeface =
                    typeface
                        ?: binding.buttonWithImageTitleTextView.typeface
                // This attribute has no fallback: a missing text attribute sets null, which the
                // TextView shows as empty.
                binding.buttonWithImageTitleTextView.text =
                    getText(3)
                // The current color serves as the default, so the layout's color stays when no
                // color is given.
                binding.buttonWithImageTitleTextView.setTextColor(
                    getColor(
                        0,
                        binding.buttonWithImageTitleTextView.currentTextColor
                    )
                )
                // Here too, -1 marks an absent attribute, and the background from the layout is
                // kept.
                val backgroundDrawableId =
                    getResourceId(
                        5,
                        -1
                    )
                val backgroundDrawable =
                    if (backgroundDrawableId != -1) drawable(
                        backgroundDrawableId
                    ) else null

                binding.buttonWithImageContainer.background =
                    backgroundDrawable ?: binding.buttonWithImageContainer.background
                val imageDrawableId =
                    getResourceId(1, -1)
                val imageDrawable =
                    if (imageDrawableId != -1) drawable(imageDrawableId) else null
                // Called even without an image, so the image view is hidden when none is given.
                setImageDrawable(
                    imageDrawable,
                    getColorStateList(2)
                )
                recycle()
            }
        }
    }

    /**
     * A null tint keeps the existing one, so passing only a drawable does not clear a tint set
     * earlier.
     */
    fun setImageDrawable(drawable: Drawable?, imageTint: ColorStateList?) {
        binding.buttonWithImageView.setImageDrawable(drawable)
        binding.buttonWithImageView.imageTintList =
            imageTint ?: binding.buttonWithImageView.imageTintList
        binding.buttonWithImageView.visibility =
            if (drawable != null) View.VISIBLE else View.GONE
    }

    /**
     * The listener goes to the container, so clicks land there and this FrameLayout itself gets no
     * listener.
     */
    override fun setOnClickListener(l: OnClickListener?) =
        binding.buttonWithImageContainer.setOnClickListener(l)
}
