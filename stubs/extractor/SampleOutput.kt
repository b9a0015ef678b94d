// Stands in for a library's extractor output interface.
package extractor

interface SampleOutput {
    fun configure(config: OutputConfig)

    fun createSampleBuffer(channels: Int, size: Int): SampleBuffer

    fun release()
}
