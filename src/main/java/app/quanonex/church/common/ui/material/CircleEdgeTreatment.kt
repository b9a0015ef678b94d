/*
 * Draws an edge as a straight line broken by a half circle centred at center. interpolation scales
 * the radius, so at 0 the edge is straight.
 */
package app.quanonex.church.common.ui.material

import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

/**
 * Cuts a half circle of [radius] into the middle of the edge.
 */
class CircleEdgeTreatment(private val radius: Float) : EdgeTreatment() {

    override fun getEdgePath(length: Float, center: Float, interpolation: Float, shapePath: ShapePath) {
        val interpolatedRadius = radius * interpolation
        shapePath.lineTo(center - interpolatedRadius, 0F)
        shapePath.addArc(center - interpolatedRadius, -interpolatedRadius, center + interpolatedRadius, interpolatedRadius, 180F, -180F)
        shapePath.lineTo(length, 0F)
    }
}
