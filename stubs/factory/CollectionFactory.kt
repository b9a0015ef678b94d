// Stands in for Gson's ObjectConstructor as used for default collections (minified factory.CollectionFactory).
package factory

interface CollectionFactory {
    fun createCollection(): Any
}
