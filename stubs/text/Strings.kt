// Stands in for R8's outlined string concatenation helper (minified text.Strings).
package text

object Strings {
    @JvmStatic
    fun appendNumber(number: Int, prefix: String): String = prefix + number
}
