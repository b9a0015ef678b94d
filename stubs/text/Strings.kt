// Stands in for a shared string helper: appendNumber puts a number after a prefix.
package text

object Strings {
    @JvmStatic
    fun appendNumber(number: Int, prefix: String): String = prefix + number
}
