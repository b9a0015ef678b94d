/*
 * Packs several unrelated roles into one class, chosen by kind, and reuses delegate and bits with
 * a different meaning for each role. For most kinds the constructor loads a time-ordered session
 * history from SharedPreferences and appends an entry for this run; addSession keeps and saves the
 * newest ten, and getInstance shares one such store. Kind 6 is a growable bit set whose 64-bit
 * buckets are chained through delegate. Kind 7 reads header lines from a BufferedSource against a
 * byte budget, kind 4 is a one-event subtitle, and kind 2 wraps an ExtractorInput so that
 * positions are shifted by a start offset.
 */
package app.session


import android.content.SharedPreferences
import android.os.SystemClock
import android.util.Log

import com.google.android.exoplayer2.extractor.DefaultExtractorInput
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.extractor.ExtractorOutput
import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.Subtitle
import com.google.android.exoplayer2.util.Assertions
import com.google.common.collect.ImmutableList

import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.UUID


import okio.BufferedSource

@Suppress("UNCHECKED_CAST")
class SessionStore : ExtractorInput, ExtractorOutput, Subtitle {
    /**
     * Picks the role; only the constructor and toString branch on it.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the session TreeMap, the next bit bucket, a BufferedSource, a cue list, an
     * ExtractorInput or ExtractorOutput, or a pending Exception. Each method casts it to its own
     * role's type, so a method must only be called on a store built for that role.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Holds the app launch time, a 64-bit bucket, the remaining header byte budget, the cue time,
     * a start offset or a deadline, depending on role.
     */
    @JvmField
    var bits: Long = 0L

    /**
     * Kind 6 starts an empty bucket and kind 8 leaves both fields unset; any other kind builds a
     * session history.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> bits = 0L
            8 -> {}
            else -> {
                delegate = TreeMap<Long, SessionInfo>()
                // This run's launch time, which is stamped onto every session added later.
                bits = System.currentTimeMillis()
                val stringSet = SharedPreferencesManager.preferences.getStringSet("sessions", null)
                if (stringSet != null) {
                    for (s in stringSet) {
                        // Stored format: "<time>/<uuid>[/<app launch time>]"
                        val parts = s.split("/")
                        try {
                            val time = parts[0].toLong()
                            val uuidText = parts[1]
                            val uuid = if (uuidText.isEmpty()) null else UUID.fromString(uuidText)
                            // Entries with only two fields take their own time as the launch time.
                            val appLaunchTime = if (parts.size > 2) parts[2].toLong() else time
                            (delegate as TreeMap<Long, SessionInfo>).put(time, SessionInfo(time, uuid, appLaunchTime))
                        } catch (e: RuntimeException) {
                            // A missing field, a bad number or a bad UUID throws a
                            // RuntimeException, so only that entry is skipped and the rest still
                            // load.
                            val message = "Ignore invalid session in store: " + s
                            if (AppCenterLog.logLevel <= Log.WARN) {
                                Log.w("AppCenter", message, e)
                            }
                        }
                    }
                }
                AppCenterLog.debug("AppCenter", "Loaded stored sessions: " + delegate)
                // Records the start of this run with no session id, which also saves the list
                // again.
                addSession(null)
            }
        }
    }

    constructor(source: BufferedSource) {
        kind = 7
        delegate = source
        // Header size limit in bytes.
        bits = 262144L
    }

    constructor(delegate: ImmutableList<Cue>, bits: Long) {
        kind = 4
        this.delegate = delegate
        this.bits = bits
    }

    constructor(delegate: Any?, kind: Int, bits: Long) {
        this.kind = kind
        this.bits = bits
        this.delegate = delegate
    }

    /**
     * Requires the input to be at or past startPosition, so the shifted positions start at zero or
     * above.
     */
    constructor(input: DefaultExtractorInput, startPosition: Long) {
        kind = 2
        delegate = input
        Assertions.checkArgument(input.position >= startPosition)
        bits = startPosition
    }

    @Synchronized
    fun getSessionAt(time: Long): SessionInfo? {
        // Takes the latest session that started at or before time: with sessions at 100 and 200,
        // time 150 gives the one at 100, and time 50 gives null.
        val entry = (delegate as TreeMap<Long, SessionInfo>).floorEntry(time)
        if (entry != null) {
            return entry.value
        }
        return null
    }

    // Bits are kept in chained 64-bit buckets; indexes past 63 go to the next bucket.
    fun insert(index: Int, value: Boolean) {
        // Bits at index and above move up one place. For example, bits 1011 with insert(1, false)
        // keeps 1, shifts 1010 to 10100 and gives 10101, then clears bit 1.
        if (index >= 64) {
            ensureNext()
            (delegate as SessionStore).insert(index - 64, value)
        } else {
            val current = bits
            // The top bit is read before the shift discards it; it is carried into bit 0 of the
            // next bucket.
            val lastBitSet = (current and Long.MIN_VALUE) != 0L
            val lowerMask = (1L shl index) - 1L
            bits = ((current and lowerMask.inv()) shl 1) or (current and lowerMask)
            if (value) {
                set(index)
            } else {
                clear(index)
            }
            // An existing next bucket is always shifted, even when the carry is false, so all
            // higher indexes move up by one.
            if (lastBitSet || (delegate as SessionStore?) != null) {
                ensureNext()
                (delegate as SessionStore).insert(0, lastBitSet)
            }
        }
    }

    /**
     * Reads lines until an empty line, taking each line's length off the budget in bits;
     * readUtf8LineStrict throws if no newline appears within the budget.
     */
    fun readHeaders(): Headers {
        val builder = HeadersBuilder(1)
        while (true) {
            var line = (delegate as BufferedSource).readUtf8LineStrict(bits)
            bits -= line.length.toLong()
            if (line.length == 0) {
                return builder.build()
            }
            // The search starts at 1 so that a leading colon is not taken as the separator:
            // ":path:/x" gives the name ":path" and the value "/x".
            var index = line.indexOf(':', 1)
            if (index != -1) {
                val name = line.substring(0, index)
                index++
                val value = line.substring(index)
                builder.addLenient(name, value)
                continue
            }
            // A line with no later colon is stored with an empty name, and a single leading colon
            // is dropped first, so ":foo" gives "" and "foo".
            if (line[0] == ':') {
                line = line.substring(1)
            }
            builder.addLenient("", line)
        }
    }

    /**
     * Clears the bit at index and shifts every higher bit down by one. For example, 10110 with
     * remove(2) becomes 10010 after clearing, then keeps the low part 10 and rotates 10000 to
     * 1000, giving 1010.
     */
    fun remove(index: Int): Boolean {
        if (index >= 64) {
            ensureNext()
            return (delegate as SessionStore).remove(index - 64)
        }
        val mask = 1L shl index
        val current = bits
        val wasSet = (current and mask) != 0L
        val cleared = current and mask.inv()
        bits = cleared
        val lowerMask = mask - 1L
        // The rotated part always has bit 0 clear, so the rotate brings a zero into bit 63, like
        // an unsigned shift.
        bits = (cleared and lowerMask) or java.lang.Long.rotateRight(lowerMask.inv() and cleared, 1)
        val next = delegate as SessionStore?
        if (next != null) {
            // Bit 0 of the next bucket fills this bucket's bit 63 and is then removed from that
            // bucket, which cascades down the chain.
            if (next.get(0)) {
                set(63)
            }
            (delegate as SessionStore).remove(0)
        }
        return wasSet
    }

    /**
     * Zeroes every bucket but keeps the chain.
     */
    fun reset() {
        bits = 0L
        val next = delegate as SessionStore?
        next?.reset()
    }

    fun set(index: Int) {
        if (index >= 64) {
            ensureNext()
            (delegate as SessionStore).set(index - 64)
        } else {
            bits = bits or (1L shl index)
        }
    }

    // Keeps the first exception and throws it once 100 ms have passed since it was recorded.
    fun throwIfDeadlineReached(exception: Exception) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The first exception starts a 100 ms window; later calls before the deadline return and
        // do not keep their exception.
        if ((delegate as Exception?) == null) {
            delegate = exception
            bits = 100L + elapsedRealtime
        }
        if (elapsedRealtime >= bits) {
            val pending = delegate as Exception
            // At the deadline the current exception is attached as suppressed to the first one,
            // unless it is the same object.
            if (pending !== exception) {
                pending.addSuppressed(exception)
            }
            val toThrow = delegate as Exception
            // Clearing delegate lets the next call start a new window.
            delegate = null
            throw toThrow
        }
    }

    /**
     * The single event sits at time bits: index 0 while it is still ahead of timeUs, otherwise -1.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int {
        return if (bits > timeUs) 0 else -1
    }

    override fun readFully(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ExtractorInput).readFully(buffer, offset, length, allowEndOfInput)
    }

    override fun seekMap(seekMap: SeekMap) {
        // The seek map is wrapped together with this store before it is forwarded.
        val wrapped = StartOffsetSeekMap(this, seekMap)
        (delegate as ExtractorOutput).seekMap(wrapped)
    }

    override fun peekFully(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ExtractorInput).peekFully(buffer, offset, length, allowEndOfInput)
    }

    override fun getEventTime(index: Int): Long {
        Assertions.checkArgument(index == 0)
        return bits
    }

    override fun getPeekPosition(): Long {
        // Positions are given relative to the start offset: an underlying 1500 with offset 1000
        // reports 500.
        return (delegate as ExtractorInput).getPeekPosition() - bits
    }

    override fun getCues(timeUs: Long): List<Cue> {
        val cues: ImmutableList<Cue>
        // The cues show from time bits onward; before that the list is empty.
        if (timeUs >= bits) {
            cues = delegate as ImmutableList<Cue>
        } else {
            cues = ImmutableList.of()
        }
        return cues
    }

    override fun advancePeekPosition(length: Int) {
        (delegate as ExtractorInput).advancePeekPosition(length)
    }

    override fun endTracks() {
        (delegate as ExtractorOutput).endTracks()
    }

    override fun getLength(): Long {
        return (delegate as ExtractorInput).getLength() - bits
    }

    override fun getEventTimeCount(): Int {
        return 1
    }

    override fun resetPeekPosition() {
        (delegate as ExtractorInput).resetPeekPosition()
    }

    override fun skipFully(length: Int) {
        (delegate as ExtractorInput).skipFully(length)
    }

    override fun peekFully(buffer: ByteArray, offset: Int, length: Int) {
        (delegate as ExtractorInput).peekFully(buffer, offset, length)
    }

    override fun readFully(buffer: ByteArray, offset: Int, length: Int) {
        (delegate as ExtractorInput).readFully(buffer, offset, length)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return (delegate as ExtractorInput).read(buffer, offset, length)
    }

    override fun getPosition(): Long {
        return (delegate as ExtractorInput).getPosition() - bits
    }

    override fun skip(length: Int): Int {
        return (delegate as ExtractorInput).skip(length)
    }

    override fun skipFully(length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ExtractorInput).skipFully(length, allowEndOfInput)
    }

    override fun peek(buffer: ByteArray, offset: Int, length: Int): Int {
        return (delegate as ExtractorInput).peek(buffer, offset, length)
    }

    override fun advancePeekPosition(length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as ExtractorInput).advancePeekPosition(length, allowEndOfInput)
    }

    // A retry position is taken relative to the offset held in bits, like the other positions.
    override fun <E : Throwable> setRetryPosition(position: Long, e: E) {
        (delegate as ExtractorInput).setRetryPosition(position + bits, e)
    }

    override fun toString(): String {
        return when (kind) {
            // Buckets print from the last one back to this one, joined by "xx", and toBinaryString
            // drops leading zeros.
            6 -> if ((delegate as SessionStore?) == null) {
                java.lang.Long.toBinaryString(bits)
            } else {
                (delegate as SessionStore).toString() + "xx" + java.lang.Long.toBinaryString(bits)
            }
            else -> super.toString()
        }
    }

    // Records a new session and persists the most recent ten.
    @Synchronized
    fun addSession(sessionId: UUID?) {
        val currentTimeMillis = System.currentTimeMillis()
        (delegate as TreeMap<Long, SessionInfo>).put(currentTimeMillis, SessionInfo(currentTimeMillis, sessionId, bits))
        // Checked after the put, so an eleventh entry drops the oldest one, since keys sort in
        // ascending time.
        if ((delegate as TreeMap<Long, SessionInfo>).size > 10) {
            (delegate as TreeMap<Long, SessionInfo>).pollFirstEntry()
        }
        val set: MutableSet<String> = LinkedHashSet()
        for (session in (delegate as TreeMap<Long, SessionInfo>).values) {
            set.add(session.toString())
        }
        val editor: SharedPreferences.Editor = SharedPreferencesManager.preferences.edit()
        editor.putStringSet("sessions", set)
        // apply writes the set in the background, without blocking the caller.
        editor.apply()
    }

    override fun track(id: Int, type: Int): TrackOutput {
        return (delegate as ExtractorOutput).track(id, type)
    }

    fun clear(index: Int) {
        // Unlike set, this does not create a missing bucket, because an absent bucket has nothing
        // to clear.
        if (index >= 64) {
            val next = delegate as SessionStore?
            next?.clear(index - 64)
        } else {
            bits = bits and (1L shl index).inv()
        }
    }

    /**
     * Counts the set bits below index. For example, bits 1011 with index 3 masks with 111 and
     * gives 2; an index of 64 or more counts all of this bucket plus the next bucket's count.
     */
    fun countOnesBefore(index: Int): Int {
        val next = delegate as SessionStore?
        val value: Long
        if (next == null) {
            if (index >= 64) {
                value = bits
            } else {
                value = bits and (1L shl index) - 1L
            }
        } else {
            if (index >= 64) {
                val nextCount = next.countOnesBefore(index - 64)
                return java.lang.Long.bitCount(bits) + nextCount
            }
            value = bits and (1L shl index) - 1L
        }
        return java.lang.Long.bitCount(value)
    }

    fun ensureNext() {
        if ((delegate as SessionStore?) == null) {
            // Appends an empty kind-6 bucket.
            delegate = SessionStore(6)
        }
    }

    fun get(index: Int): Boolean {
        // Reading past the chain creates an empty bucket and returns false.
        if (index >= 64) {
            ensureNext()
            return (delegate as SessionStore).get(index - 64)
        }
        return (bits and (1L shl index)) != 0L
    }

    companion object {
        @JvmField
        var instance: SessionStore? = null

        @JvmStatic
        fun getInstance(): SessionStore {
            // Created on first use under the class lock; creating it loads the saved sessions and
            // records a new one.
            synchronized(SessionStore::class.java) {
                if (instance == null) {
                    instance = SessionStore(0)
                }
                return instance!!
            }
        }
    }
}
