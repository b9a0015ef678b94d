// Stands in for a Dagger-style Provider used by DataTransport's factories.
package inject

interface ValueProvider {
    fun get(): Any
}
