// Stands in for the configuration type taken by SampleOutput.configure.
package extractor

class OutputConfig
