// Stands in for a minified library interface with a flush() hook (flush.FlushListener).
package flush

interface FlushListener {
    fun flush()
}
