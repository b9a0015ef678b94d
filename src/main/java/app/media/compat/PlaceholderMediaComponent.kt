/*
 * Implements many unrelated interfaces in one class, and a fixed integer mode picks how value
 * provision, audio resampling and collection creation behave. In mode 0, resampling compares the
 * two rates and hands off to the library's upsampler or downsampler, or copies the samples when
 * the rates are equal. Every other mode runs a built-in upsampler that fills the gap by repeating
 * frames. Stretching is a plain copy, several output and type members throw, and the parameter and
 * flush hooks do nothing. The companion holds a separate binary search over a newline-separated,
 * sorted byte table of domain rules.
 */
package app.media.compat

import com.otaliastudios.transcoder.resample.AudioResampler
import com.otaliastudios.transcoder.stretch.AudioStretcher
import defaults.DefaultValues
import extractor.OutputConfig
import extractor.SampleBuffer
import extractor.SampleOutput
import factory.CollectionFactory
import flush.FlushListener
import inject.ValueProvider
import java.nio.ShortBuffer
import java.nio.charset.StandardCharsets
import java.util.TreeMap
import java.util.TreeSet
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import parameter.ParameterReceiver
import provided.ProvidedValue
import text.Strings

/**
 * mode is fixed at construction; get, resample and createCollection branch on it, and 13, 0, 10
 * and 11 are the only values that get special cases.
 */
open class PlaceholderMediaComponent(val mode: Int) : AudioResampler, ParameterReceiver, FlushListener, AudioStretcher, CollectionFactory, ValueProvider, ReceiverValue, SampleOutput {
    /**
     * Returns 1 for any pair of aspects; neither argument is read.
     */
    fun getRatio(actualAspect: Float, desiredAspect: Float): Float {
        return 1f
    }

    /**
     * Mode 13 yields the shared default object; any other mode yields a new ProvidedValue wrapping
     * 0 on each call.
     */
    override fun get(): Any {
        when (mode) {
            13 -> return DefaultValues.SHARED
            else -> return ProvidedValue(0)
        }
    }

    override fun resample(srcBuffer: ShortBuffer, srcSampleRate: Int, dstBuffer: ShortBuffer, dstSampleRate: Int, channels: Int) {
        when (mode) {
            0 -> {
                if (srcSampleRate < dstSampleRate) {
                    AudioResampler.UPSAMPLE.resample(srcBuffer, srcSampleRate, dstBuffer, dstSampleRate, channels)
                } else if (srcSampleRate > dstSampleRate) {
                    AudioResampler.DOWNSAMPLE.resample(srcBuffer, srcSampleRate, dstBuffer, dstSampleRate, channels)
                } else if (srcSampleRate == dstSampleRate) {
                    // Equal rates copy every remaining sample; put throws BufferOverflowException
                    // if dstBuffer has less room than srcBuffer has left.
                    dstBuffer.put(srcBuffer)
                } else {
                    throw IllegalArgumentException("Illegal use of PassThroughAudioResampler")
                }
            }
            else -> {
                // Accepts only mono or stereo input at a rate no higher than the output rate; with
                // equal rates no frames are created.
                if (srcSampleRate > dstSampleRate) {
                    throw IllegalArgumentException("Illegal use of UpsampleAudioResampler")
                }
                if (channels != 2 && channels != 1) {
                    throw IllegalArgumentException(Strings.appendNumber(channels, "Illegal use of UpsampleAudioResampler. Channels:"))
                }

                val inputSamples = srcBuffer.remaining() / channels // Per channel
                // Example: 4 input frames going from rate 2 to rate 3 give ceil(1.5 * 4) = 6
                // output frames, so 2 frames must be repeated.
                val outputSamples =
                    Math.ceil((dstSampleRate / srcSampleRate.toDouble()) * inputSamples).toInt() // Per channel
                val samplesToBeCreated = outputSamples - inputSamples // Per channel

                // Both ratios start at 1 and fall toward 0 as their counters drop; in the example
                // the order is copy, repeat, copy, copy, repeat, and the last frame is copied
                // after the loop, giving f1 f1 f2 f3 f3 f4.
                var inputRatio = inputSamples / inputSamples.toFloat()
                var outputRatio = samplesToBeCreated / samplesToBeCreated.toFloat()
                var inputIndex = inputSamples
                var outputIndex = samplesToBeCreated
                // Whichever side has the larger fraction left goes next, which spreads the
                // duplicates evenly among the copied frames. With nothing to create, outputIndex
                // is 0 and the loop never runs: the copy after it writes the input as it is.
                while (inputIndex > 0 && outputIndex > 0) {
                    if (inputRatio >= outputRatio) {
                        dstBuffer.put(srcBuffer.get())
                        if (channels == 2) {
                            dstBuffer.put(srcBuffer.get())
                        }
                        inputIndex--
                        inputRatio = inputIndex / inputSamples.toFloat()
                    } else {
                        // Reads back by channels positions to repeat the previous frame; for
                        // stereo the second read lands one position later and fetches that frame's
                        // second sample.
                        dstBuffer.put(dstBuffer.get(dstBuffer.position() - channels))
                        if (channels == 2) {
                            dstBuffer.put(dstBuffer.get(dstBuffer.position() - channels))
                        }
                        outputIndex--
                        outputRatio = outputIndex / samplesToBeCreated.toFloat()
                    }
                }
                // The input frames left once every duplicate is made are copied as they are.
                dstBuffer.put(srcBuffer)
            }
        }
    }

    /**
     * Output configuration, sample-buffer creation and release are not supported and throw on
     * every call.
     */
    override fun configure(config: OutputConfig) {
        throw UnsupportedOperationException()
    }

    override fun createSampleBuffer(channels: Int, size: Int): SampleBuffer {
        throw UnsupportedOperationException()
    }

    override fun release() {
        throw UnsupportedOperationException()
    }

    override fun setParameter(name: Int, value: Any?) {}

    /**
     * Pass-through stretch: it fails before copying if dstBuffer cannot hold every remaining
     * source sample, and otherwise copies them unchanged.
     */
    override fun stretch(srcBuffer : ShortBuffer, dstBuffer : ShortBuffer, channels : Int) {
            if (srcBuffer.remaining() > dstBuffer.remaining()) {
            throw IllegalArgumentException("Illegal use of PassThroughAudioStretcher")
        }
        dstBuffer.put(srcBuffer)
    }

    override fun flush() {}

    /**
     * Always throws IllegalStateException instead of returning a type.
     */
    override fun getType(): KotlinType {
        throw IllegalStateException("This method should not be called")
    }

    /**
     * Mode 10 gives an empty TreeMap, 11 an empty TreeSet, and any other mode an empty ArrayList,
     * new on each call.
     */
    override fun createCollection(): Any {
        when (mode) {
            10 -> return TreeMap<Any, Any>()
            11 -> return TreeSet<Any>()
            else -> return ArrayList<Any>()
        }
    }

    companion object {
        @JvmStatic
        fun lookupDomainRule(rules: ByteArray, labelBytes: Array<ByteArray>, labelIndex: Int): String? {
            var rulesSize = rules.size
            var low = 0
            while (low < rulesSize) {
                // The midpoint usually falls inside an entry, so the scan back to the previous
                // '\n' (or to -1 at the table's start) finds where that entry begins.
                var mid = (low + rulesSize) / 2
                // Search for a '\n' that marks the start of a value.
                while (mid > -1 && rules[mid] != '\n'.code.toByte()) {
                    mid--
                }
                val start = mid + 1

                // Now look for the ending '\n'.
                var end = 1
                while (rules[start + end] != '\n'.code.toByte()) {
                    end++
                }
                val ruleEnd = start + end
                val ruleLength = ruleEnd - start

                // Compare the labels, joined by '.', with the rule byte by byte.
                var labelIndex = labelIndex
                var expectDot = false
                var labelBytesIndex = 0
                var ruleIndex = 0
                var compareResult = 0
                while (true) {
                    val labelByte: Int
                    if (expectDot) {
                        labelByte = '.'.code
                        expectDot = false
                    } else {
                        // Both sides are masked with 0xff so the bytes compare as unsigned values.
                        labelByte = labelBytes[labelIndex][labelBytesIndex].toInt() and 0xff
                    }
                    compareResult = labelByte - (rules[start + ruleIndex].toInt() and 0xff)
                    if (compareResult != 0) {
                        break
                    }
                    ruleIndex++
                    labelBytesIndex++
                    if (ruleIndex == ruleLength) {
                        break
                    }
                    if (labelBytes[labelIndex].size != labelBytesIndex) {
                        continue
                    }
                    // End of the label: go on with the next one after a '.'.
                    if (labelIndex == labelBytes.size - 1) {
                        break
                    }
                    labelIndex++
                    expectDot = true
                    // Set to -1 because the increment after the dot comparison brings it to 0, the
                    // first byte of the next label.
                    labelBytesIndex = -1
                }

                if (compareResult < 0) {
                    // The labels sort before this entry, so the search goes on in the part before
                    // its leading '\n'.
                    rulesSize = mid
                } else if (compareResult > 0) {
                    // The labels sort after this entry, so the search resumes just past its
                    // terminating '\n'.
                    low = ruleEnd + 1
                } else {
                    // The common part matches, so the shorter side sorts first.
                    val ruleBytesLeft = ruleLength - ruleIndex
                    var labelBytesLeft = labelBytes[labelIndex].size - labelBytesIndex
                    for (i in labelIndex + 1 until labelBytes.size) {
                        labelBytesLeft += labelBytes[i].size
                    }
                    if (labelBytesLeft < ruleBytesLeft) {
                        rulesSize = mid
                    } else if (labelBytesLeft > ruleBytesLeft) {
                        low = ruleEnd + 1
                    } else {
                        return String(rules, start, ruleLength, StandardCharsets.UTF_8)
                    }
                }
            }
            return null
        }
    }
}
