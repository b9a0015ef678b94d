package app.quanonex.church.common.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.colorStateList
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.ui.material.ConcaveRoundedCornerTreatment
import m3.a_2
import m3.f_2
import m3.h
import m3.j_2
import m3.k_2
import m3.l_2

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
                R.styleable.ConcavedCornersView_concaveBottomEdge, true
            )

            // Compute the concave edges
            val topEdge = if (hasConcaveTopEdge) {
                // Each edge gets its own treatment instance instead of sharing one.
                ConcaveRoundedCornerTreatment().also { k_2.b(it) }
            } else {
                j_2()
            }
            val rightEdge = if (hasConcaveRightEdge) {
                ConcaveRoundedCornerTreatment().also { k_2.b(it) }
            } else {
                j_2()
            }
            val bottomEdge = if (hasConcaveBottomEdge) {
                ConcaveRoundedCornerTreatment().also { k_2.b(it) }
            } else {
                j_2()
            }
            val leftEdge = if (hasConcaveLeftEdge) {
                ConcaveRoundedCornerTreatment().also { k_2.b(it) }
            } else {
                j_2()
            }

            // Build the concaved corners shape
            val cornerSize = a_2(cornerRadiusPx)
            // The first corner position keeps its own f_2 instance; the other three are created
            // separately below.
            val corner = f_2()
            val builder = l_2(0)
            // Slots a to d take the four edge treatments chosen above, in top, right, bottom, left
            // order.
            builder.a = topEdge
            builder.b = rightEdge
            builder.c = bottomEdge
            builder.d = leftEdge
            // All four corner sizes come from the same radius, so one XML attribute controls every
            // corner.
            builder.e = cornerSize
            builder.f = a_2(cornerRadiusPx)
            builder.g = a_2(cornerRadiusPx)
            builder.h = a_2(cornerRadiusPx)
            builder.i = corner
            builder.j = f_2()
            builder.k = f_2()
            builder.l = f_2()
            // The drawable is built only when attrs is present; a view created without XML keeps
            // the default background.
            val drawable = h(builder)
            drawable.n(colorStateList(R.color.brand_primary_light))
            // The shaped drawable replaces any background set in XML.
            background = drawable

            // Add a coloured shadow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Elevation and shadow colour are applied only on Q and later; on older versions
                // the elevation attribute is read but never applied.
                elevation = dp(elevationDp)
                outlineAmbientShadowColor = color(R.color.tile_shadow)
                outlineSpotShadowColor = color(R.color.tile_shadow)
            }
        }
    }

    /// endregion
}
