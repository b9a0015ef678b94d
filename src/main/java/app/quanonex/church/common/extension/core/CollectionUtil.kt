package app.quanonex.church.common.extension.core

/**
 * Returns a copy of the list with the first element equal to [oldElement] replaced by
 * [newElement]; the list is returned unchanged when it does not contain [oldElement].
 */
fun <T> List<T>.replaceElement(oldElement: T, newElement: T): List<T> {
    val index = indexOf(oldElement)
    if (index == -1) return this
    return replaceElement(index, newElement)
}

/**
 * Returns a copy of the list with the element at [index] replaced by [newElement]. With
 * [ignoreInvalidIndex] an index outside the list returns the list unchanged instead of throwing.
 */
fun <T> List<T>.replaceElement(index: Int, newElement: T, ignoreInvalidIndex: Boolean = false): List<T> {
    // Returns the same list instance, not a copy, when the index is out of range.
    if (ignoreInvalidIndex && index !in indices) return this
    // Without ignoreInvalidIndex a bad index throws IndexOutOfBoundsException.
    return toMutableList().also { it[index] = newElement }
}

/**
 * Removes [element] when the list contains it, otherwise appends it.
 */
fun <T> List<T>.toggle(element: T): List<T> =
    if (contains(element)) this - element else this + element

/**
 * Entries with a null value are dropped, e.g. {a=1, b=null} gives {a=1}.
 */
fun <K, V> Map<K, V?>.filterValuesNotNull(): Map<K, V> =
    mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
