// Stands in for Gson's ObjectConstructor as used for default collections.
package factory

interface CollectionFactory {
    fun createCollection(): Any
}
