// Stands in for the minified buffer type made by SampleOutput.createSampleBuffer (extractor.SampleBuffer).
package extractor

class SampleBuffer
