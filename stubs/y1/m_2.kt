// Stands in for ExoPlayer's ExtractorOutput (minified y1.m_2): e = seekMap, k = endTracks, v = track.
package y1

interface m_2 {
    fun e(seekMap: t_2?)

    fun k()

    fun v(id: Int, type: Int): w_2
}
