// Stands in for the minified configuration type taken by SampleOutput.configure (extractor.OutputConfig).
package extractor

class OutputConfig
