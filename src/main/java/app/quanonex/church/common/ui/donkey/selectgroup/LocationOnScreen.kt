package app.quanonex.church.common.ui.donkey.selectgroup

/**
 * The x and y of a location as View.getLocationOnScreen() gives it: an array of two.
 */
internal val IntArray.x: Int
    get() = this[0]

/**
 * Needs at least two elements; a shorter array throws on access.
 */
internal val IntArray.y: Int
    get() = this[1]
