// Stands in for a library value made by a DataTransport factory, told apart by kind.
package provided

class ProvidedValue(private val kind: Int)
