// Stands in for a library singleton handed out by a DataTransport factory.
package defaults

class DefaultValues private constructor() {
    companion object {
        @JvmField
        val SHARED = DefaultValues()
    }
}
