package app.quanonex.church.model

data class Position(val x: Float, val y: Float)

data class CornerRadius(val radius: Float)

data class QueryMatch(val key: String, val value: String)

/**
 * An item that changed, as the payload of a list update.
 */
data class Change<T>(val oldData: T, val newData: T)
