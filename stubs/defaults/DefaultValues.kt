// Stands in for a minified library singleton handed out by a DataTransport factory (defaults.DefaultValues).
package defaults

class DefaultValues private constructor() {
    companion object {
        @JvmField
        val SHARED = DefaultValues()
    }
}
