// Stands in for a minified extractor output interface (extractor.SampleOutput).
package extractor

interface SampleOutput {
    fun configure(config: OutputConfig)

    fun createSampleBuffer(channels: Int, size: Int): SampleBuffer

    fun release()
}
