// Stands in for ExoPlayer's ExtractorInput (minified y1.l_2): b = readFully(.., allowEndOfInput), f = peekFully(.., allowEndOfInput), h = getPeekPosition, j = advancePeekPosition, l = getLength, o = resetPeekPosition, p = skipFully, r = peekFully, s = read, t = getPosition.
package y1

interface l_2 {
    fun b(buffer: ByteArray?, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean

    fun f(buffer: ByteArray?, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean

    fun h(): Long

    fun j(length: Int)

    fun l(): Long

    fun o()

    fun p(length: Int)

    fun r(buffer: ByteArray?, offset: Int, length: Int)

    fun readFully(buffer: ByteArray?, offset: Int, length: Int)

    fun s(buffer: ByteArray?, offset: Int, length: Int): Int

    fun t(): Long
}
