// Stands in for ExoPlayer's DefaultExtractorInput (minified y1.h): r is its current position.
package y1

abstract class h : l_2 {
    @JvmField
    var r: Long = 0L
}
