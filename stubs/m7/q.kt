// Stands in for OkHttp's Headers: the names and values read by a header reader.
package m7

class q(private val namesAndValues: List<String>)
