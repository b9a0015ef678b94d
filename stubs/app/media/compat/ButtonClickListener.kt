// Stands in for Transcoder's AudioResampler (minified app.media.compat.ButtonClickListener), with its UPSAMPLE and DOWNSAMPLE resamplers.
package app.media.compat

import java.nio.ShortBuffer

interface ButtonClickListener {
    fun resample(srcBuffer: ShortBuffer, srcSampleRate: Int, dstBuffer: ShortBuffer, dstSampleRate: Int, channels: Int)

    companion object {
        // PlaceholderMediaComponent's non-zero modes are the upsampling resampler.
        @JvmField
        val UPSAMPLE: ButtonClickListener = PlaceholderMediaComponent(1)

        // Drops frames evenly, mirroring the upsampler: whichever side has the larger fraction left goes next.
        @JvmField
        val DOWNSAMPLE: ButtonClickListener = object : ButtonClickListener {
            override fun resample(srcBuffer: ShortBuffer, srcSampleRate: Int, dstBuffer: ShortBuffer, dstSampleRate: Int, channels: Int) {
                require(srcSampleRate >= dstSampleRate) { "Illegal use of DownsampleAudioResampler" }
                require(channels == 1 || channels == 2) { "Illegal use of DownsampleAudioResampler. Channels:$channels" }
                val inputSamples = srcBuffer.remaining() / channels
                val outputSamples = Math.ceil(inputSamples * (dstSampleRate / srcSampleRate.toDouble())).toInt()
                val dropSamples = inputSamples - outputSamples
                var outputLeft = outputSamples
                var dropLeft = dropSamples
                while (outputLeft > 0 && dropLeft > 0) {
                    if (outputLeft / outputSamples.toFloat() >= dropLeft / dropSamples.toFloat()) {
                        dstBuffer.put(srcBuffer.get())
                        if (channels == 2) dstBuffer.put(srcBuffer.get())
                        outputLeft--
                    } else {
                        srcBuffer.position(srcBuffer.position() + channels)
                        dropLeft--
                    }
                }
            }
        }
    }
}
