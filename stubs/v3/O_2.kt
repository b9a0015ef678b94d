// Stands in for Guava's RegularImmutableList (minified v3.O_2): s is the empty list.
package v3

class O_2 private constructor() : C_2() {
    override val size: Int get() = 0

    override fun get(index: Int): Any? = throw IndexOutOfBoundsException("Index: $index, Size: 0")

    companion object {
        @JvmField
        val s = O_2()
    }
}
