/*
 * Shows a failed money transfer as an image, a title and a description inside a rounded card.
 * Construction inflates the layout as this view's child. It then gives the container a shape
 * drawable whose top edge uses a circle edge treatment. On Android Q and later the container also
 * gets elevation and grey shadows. The image, title and description properties keep no state of
 * their own; each one reads and writes the bound child views directly.
 */
package app.quanonex.church.main.giving.moneytransfer

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.colorStateList
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.ui.material.CircleEdgeTreatment
import app.quanonex.church.databinding.MoneyTransferFailedViewBinding

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class MoneyTransferFailedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child; being a property
     * initializer, it runs before the init block that styles the container.
     */
    private val binding = MoneyTransferFailedViewBinding.inflate(layoutInflater, this, true)

    init {
        // Rounded container whose top edge has a circular cut-out
        val background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setAllCornerSizes(dp(32f))
                .setTopEdge(CircleEdgeTreatment(dp(48f)))
                .build()
        ).apply {
            fillColor = colorStateList(R.color.signalerPurpleBackground)
        }
        binding.moneyTransferFailedContainer.apply {
            setBackground(background)
        }

        // Below Android Q the container keeps its default elevation and shadow colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.moneyTransferFailedContainer.elevation = dp(8f)
            binding.moneyTransferFailedContainer.outlineAmbientShadowColor =
                color(R.color.lightGrey)
            binding.moneyTransferFailedContainer.outlineSpotShadowColor =
                color(R.color.lightGrey)
        }
    }

    var image: Drawable?
        get() = binding.moneyTransferFailedImageView.drawable
        set(value) {
            binding.moneyTransferFailedImageView.setImageDrawable(value)
        }

    /**
     * The getter copies the text view's current text, so it returns whatever was last set there,
     * even when other code set it.
     */
    var title: String
        get() = binding.moneyTransferFailedTitleTextView.text.toString()
        set(value) {
            binding.moneyTransferFailedTitleTextView.text = value
        }

    var description: String
        get() = binding.moneyTransferFailedDescriptionTextView.text.toString()
        set(value) {
            binding.moneyTransferFailedDescriptionTextView.text = value
        }
}
