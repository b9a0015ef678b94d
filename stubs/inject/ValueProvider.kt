// Stands in for a Dagger-style Provider used by DataTransport's factories (minified inject.ValueProvider).
package inject

interface ValueProvider {
    fun get(): Any
}
