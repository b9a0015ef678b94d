// Stands in for Transcoder's AudioStretcher (minified stretch.SampleStretcher).
package stretch

import java.nio.ShortBuffer

interface SampleStretcher {
    fun stretch(srcBuffer: ShortBuffer, dstBuffer: ShortBuffer, rate: Int)
}
