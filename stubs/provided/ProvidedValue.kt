// Stands in for a minified library value made by a DataTransport factory, told apart by kind (provided.ProvidedValue).
package provided

class ProvidedValue(private val kind: Int)
