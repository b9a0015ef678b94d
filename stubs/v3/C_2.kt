// Stands in for Guava's ImmutableList (minified v3.C_2).
package v3

abstract class C_2 : AbstractList<Any?>()
