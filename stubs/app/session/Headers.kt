// Stands in for OkHttp's Headers: the names and values read by a header reader.
package app.session

/**
 * Unlike OkHttp's Headers, nothing here reads a name or value back.
 */
class Headers(private val namesAndValues: List<String>)
