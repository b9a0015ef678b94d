package app.quanonex.church.common.ui.material

import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.ShapePath

/**
 * A rounded corner that curves inwards: a quarter circle around the corner point is cut out of the
 * shape.
 */
class ConcaveRoundedCornerTreatment : CornerTreatment() {

    override fun getCornerPath(shapePath: ShapePath, angle: Float, interpolation: Float, radius: Float) {
        // An interpolation of 0 gives a sharp corner.
        val interpolatedRadius = radius * interpolation
        shapePath.reset(0F, interpolatedRadius, 180F, 180F - angle)
        // For a 90 degree corner the arc runs from (0, r) to (r, 0) around the corner point at the
        // origin.
        shapePath.addArc(-interpolatedRadius, -interpolatedRadius, interpolatedRadius, interpolatedRadius, 90F, -angle)
    }
}
