// Stands in for the anonymous SeekMap that ExoPlayer's StartOffsetExtractorOutput hands on in place of the given one, which no other class can make: seek positions are moved by the output's start offset.
package app.session

import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.extractor.SeekPoint

class StartOffsetSeekMap(private val output: SessionStore, private val seekMap: SeekMap) : SeekMap {
    override fun isSeekable(): Boolean = seekMap.isSeekable

    override fun getDurationUs(): Long = seekMap.durationUs

    override fun getSeekPoints(timeUs: Long): SeekMap.SeekPoints {
        val seekPoints = seekMap.getSeekPoints(timeUs)
        return SeekMap.SeekPoints(
            SeekPoint(seekPoints.first.timeUs, seekPoints.first.position + output.bits),
            SeekPoint(seekPoints.second.timeUs, seekPoints.second.position + output.bits))
    }
}
