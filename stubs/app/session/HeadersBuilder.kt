// Stands in for OkHttp's Headers.Builder (the kind it is made with is not used): addLenient keeps a name and its trimmed value, build makes the Headers.
package app.session

class HeadersBuilder(kind: Int) {
    private val namesAndValues = ArrayList<String>()

    /**
     * Returns nothing, unlike OkHttp's addLenient, which returns the builder for chaining.
     */
    fun addLenient(name: String, value: String) {
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }

    fun build(): Headers = Headers(namesAndValues.toList())
}
