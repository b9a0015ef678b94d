// Stands in for ExoPlayer's Subtitle (minified X1.g_2): a = getNextEventTimeIndex, g = getEventTime, i = getCues, n = getEventTimeCount.
package X1

interface g_2 {
    fun a(timeUs: Long): Int

    fun g(index: Int): Long

    fun i(timeUs: Long): List<*>

    fun n(): Int
}
