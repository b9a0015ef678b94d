// Stands in for a library interface with a flush() hook.
package flush

interface FlushListener {
    fun flush()
}
