package app.quanonex.church.common.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.colorStateList
import app.quanonex.church.common.ui.material.ConcaveRoundedCornerTreatment
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Draws concaved corners or edges at the corners of a view.
 */
class ConcavedCornersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    /// ----------------------------------------------------------------------------------------
    /// region Initialization
    /// ----------------------------------------------------------------------------------------

    /**
     * Construct this concave corners view.
     */
    init {

        // Read the corners and the size specified in XML
        attrs?.let {

            // Get the XML attribute values
            val styledAttributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ConcavedCornersView, 0, 0
            )

            // Read the values defined in XML into members
            val elevationDp = styledAttributes.getDimensionPixelSize(
                R.styleable.ConcavedCornersView_elevation, 0
            ).toFloat()
            // Pixel value; 0 when the attribute is missing, which gives square corners.
            val cornerRadiusPx = styledAttributes.getDimensionPixelSize(
                R.styleable.ConcavedCornersView_roundedCornerRadius, 0
            ).toFloat()
            // Every edge defaults to concave, so XML only needs to set the edges it wants turned
            // off.
            val hasConcaveTopEdge = styledAttributes.getBoolean(
                R.styleable.ConcavedCornersView_concaveTopEdge, true
            )
            val hasConcaveRightEdge = styledAttributes.getBoolean(
                R.styleable.ConcavedCornersView_concaveRightEdge, true
            )
            val hasConcaveBottomEdge = styledAttributes.getBoolean(
                R.styleable.ConcavedCornersView_concaveBottomEdge, true
            )
            val hasConcaveLeftEdge = styledAttributes.getBoolean(
                R.styleable.ConcavedCornersView_concaveLeftEdge, true
            )
            styledAttributes.recycle()

            // Compute the concave edges
            val topEdge = if (hasConcaveTopEdge) {
                // Each edge gets its own treatment instance instead of sharing one.
                ConcaveRoundedCornerTreatment()
            } else {
                RoundedCornerTreatment()
            }
            val rightEdge = if (hasConcaveRightEdge) {
                ConcaveRoundedCornerTreatment()
            } else {
                RoundedCornerTreatment()
            }
            val bottomEdge = if (hasConcaveBottomEdge) {
                ConcaveRoundedCornerTreatment()
            } else {
                RoundedCornerTreatment()
            }
            val leftEdge = if (hasConcaveLeftEdge) {
                ConcaveRoundedCornerTreatment()
            } else {
                RoundedCornerTreatment()
            }

            // Build the concaved corners shape
            val cornerSize = AbsoluteCornerSize(cornerRadiusPx)
            // The first corner position keeps its own EdgeTreatment instance; the other three are created
            // separately below.
            val corner = EdgeTreatment()
            val builder = ShapeAppearanceModel.builder()
            // The four corners take the treatments chosen above, in top-left, top-right,
            // bottom-right, bottom-left order.
            builder.setTopLeftCorner(topEdge)
            builder.setTopRightCorner(rightEdge)
            builder.setBottomRightCorner(bottomEdge)
            builder.setBottomLeftCorner(leftEdge)
            // All four corner sizes come from the same radius, so one XML attribute controls every
            // corner.
            builder.setTopLeftCornerSize(cornerSize)
            builder.setTopRightCornerSize(AbsoluteCornerSize(cornerRadiusPx))
            builder.setBottomRightCornerSize(AbsoluteCornerSize(cornerRadiusPx))
            builder.setBottomLeftCornerSize(AbsoluteCornerSize(cornerRadiusPx))
            builder.setTopEdge(corner)
            builder.setRightEdge(EdgeTreatment())
            builder.setBottomEdge(EdgeTreatment())
            builder.setLeftEdge(EdgeTreatment())
            // The drawable is built only when attrs is present; a view created without XML keeps
            // the default background.
            val drawable = MaterialShapeDrawable(builder.build())
            drawable.fillColor = colorStateList(R.color.brand_primary_light)
            // The shaped drawable replaces any background set in XML.
            background = drawable

            // Add a coloured shadow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Elevation and shadow colour are applied only on Q and later; on older versions
                // the elevation attribute is read but never applied.
                // The attribute was read in pixels already.
                elevation = elevationDp
                outlineAmbientShadowColor = color(R.color.tile_shadow)
                outlineSpotShadowColor = color(R.color.tile_shadow)
            }
        }
    }

    /// endregion
}
