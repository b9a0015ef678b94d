// Stands in for Okio's BufferedSource (minified A7.i_2): r(limit) reads one UTF-8 line of at most limit bytes.
package A7

interface i_2 {
    fun r(limit: Long): String
}
