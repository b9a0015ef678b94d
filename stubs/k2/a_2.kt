// Stands in for ExoPlayer's Assertions (minified k2.a_2): f = checkArgument.
package k2

object a_2 {
    @JvmStatic
    fun f(expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException()
        }
    }
}
