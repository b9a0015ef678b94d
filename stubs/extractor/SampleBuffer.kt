// Stands in for the buffer type made by SampleOutput.createSampleBuffer.
package extractor

class SampleBuffer
