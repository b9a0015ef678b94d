package app.session

import A7.e_2

import G5.d_2

import H1.g_2

import J0.B_2
import J0.i_2
import J0.s_2
import J0.t_2
import J0.z_2

import K1.j_2
import K1.k_2

import L3.l_2

import M0.r_2

import N.I0_2

import S0.m_2

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodec
import android.util.Log
import android.view.View

import androidx.fragment.app.V_2

import java.io.IOException
import java.io.InputStream
import java.nio.ShortBuffer
import java.security.KeyFactory
import java.security.KeyStore
import java.security.MessageDigest
import java.security.Provider
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import y1.h

class PlatformHelper : g_2, H5.b_2, t_2, k_2, l_2, r_2, M7.g_2, P4.b_2, S0.g_2, m_2, f3.r_2, a1.c_2, a5.a_2 {
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(first: W2.e_2, second: W2.e_2) {
        kind = 24
        // This check always passes, so this constructor never throws.
        if (!(0.0f <= 0.0f)) {
            throw IllegalArgumentException()
        }
    }

    constructor(source: V_2) {
        kind = 29
    }

    private fun discard(value: Any?) {}

    override fun D(multiFactory: z_2): s_2 {
        return B_2(multiFactory.c(i_2::class.java, InputStream::class.java), 1)
    }

    override fun G(level: Level, msg: String?, th: Throwable?) {
        if (level !== Level.OFF) {
            Log.println(toAndroidPriority(level), "EventBus", h1.a_2.l(msg, "\n").append(Log.getStackTraceString(th)).toString())
        }
    }

    override fun a(value: Any?) {
        when (kind) {
            9 -> {}
            else -> {
                val error = value as Throwable?
                Q4.d_2.o(d_2("The exception was not handled due to missing onError handler in the subscribe() method call. Further reading: https://github.com/ReactiveX/RxJava/wiki/Error-Handling | "
                        + error, error ?: NullPointerException()))
            }
        }
    }

    override fun b(): String {
        return "None"
    }

    override fun c(level: Level, msg: String?) {
        if (level !== Level.OFF) {
            Log.println(toAndroidPriority(level), "EventBus", msg)
        }
    }

    override fun d(algorithm: String, provider: Provider?): Any {
        return when (kind) {
            13 -> if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(algorithm, provider)
            else -> if (provider == null) MessageDigest.getInstance(algorithm) else MessageDigest.getInstance(algorithm, provider)
        }
    }

    override fun e(request: G0.a_2?, bitmap: Bitmap?) {}

    override fun f(configuration: j_2): K1.l_2 {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(configuration)
            k2.a_2.b("configureCodec")
            codec.configure(configuration.b, configuration.d, configuration.e, 0)
            k2.a_2.r()
            k2.a_2.b("startCodec")
            codec.start()
            k2.a_2.r()
            return F0.g_2(codec)
        } catch (e: Exception) {
            // The codec is released on failure so it is not leaked, and the original exception is
            // rethrown.
            if (e is IOException || e is RuntimeException) {
                codec?.release()
            }
            throw e
        }
    }

    override fun g(keyHandle: r2.g_2?, alias: String?, context: Context?) {}

    override fun h(input: h?): Long {
        return -1L
    }

    // Mixes pairs of input samples into single output samples.
    override fun i(input: ShortBuffer, output: ShortBuffer) {
        val count = Math.min(input.remaining() / 2, output.remaining())
        for (i in 0 until count) {
            // Samples are offset into 0..65535 so the mixing formula works on unsigned values.
            val first = input.get() + 32768
            val second = input.get() + 32768
            var mixed = 65535
            val value: Int
            // When both samples are in the upper half, the loud-mix formula is used; otherwise
            // their scaled product is used. For example, 65535 and 65535 give 65535.
            if (first >= 32768 && second >= 32768) {
                value = (first + second) * 2 - first * second / 32768 - 65535
            } else {
                value = first * second / 32768
            }
            // A result of exactly 65536 would wrap when narrowed to a short, so it is clamped to
            // 65535.
            if (value != 65536) {
                mixed = value
            }
            output.put((mixed - 32768).toShort())
        }
    }

    override fun j() {}

    override fun k(): y1.t_2 {
        return A1.b_2(-9223372036854775807L)
    }

    override fun l(keyHandle: r2.g_2?, size: Int, entry: KeyStore.Entry?, data: ByteArray?): ByteArray? {
        return data
    }

    override fun m(item: S0.i_2) {
        item.k()
    }

    override fun n(keyHandle: r2.g_2?, size: Int, entry: KeyStore.Entry?, data: ByteArray?): ByteArray? {
        return data
    }

    override fun o(item: S0.i_2?) {}

    override fun p(view: View, insets: I0_2, padding: f3.s_2): I0_2 {
        val bottom = padding.d
        padding.d = insets.a() + bottom
        val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val left = insets.b()
        val right = insets.c()
        // In right-to-left layouts, the start padding takes the right inset and the end padding
        // takes the left inset.
        padding.a += if (isRtl) right else left
        padding.c += if (!isRtl) right else left
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d)
        return insets
    }

    override fun q(value: Long) {}

    override fun toString(): String {
        return when (kind) {
            9 -> "EmptyConsumer"
            else -> super.toString()
        }
    }

    override fun v(value: Any?) {}

    override fun w(value: Int): Int {
        return value / 2
    }

    @Synchronized
    fun noOp() {}

    fun weightOf(item: Any?): Int {
        return (item as K.i_2).c
    }

    fun isItalic(item: Any?): Boolean {
        return (item as K.i_2).d
    }

    companion object {
        @JvmField
        var instance: PlatformHelper? = null

        @JvmField
        var otherInstance: PlatformHelper? = null

        @JvmStatic
        fun toAndroidPriority(level: Level): Int {
            val intValue = level.intValue()
            // Thresholds follow java.util.logging levels: below 500 is VERBOSE, below 800 is
            // DEBUG, below 900 is INFO, below 1000 is WARN, and anything higher is ERROR.
            if (intValue < 800) {
                if (intValue < 500) {
                    return 2
                }
                return 3
            }
            if (intValue < 900) {
                return 4
            }
            if (intValue < 1000) {
                return 5
            }
            return 6
        }

        // Inserts the node into the watchdog queue, ordered by remaining time.
        @JvmStatic
        fun scheduleTimeout(node: e_2, timeoutNanos: Long, hasDeadline: Boolean) {
            // The queue head and watchdog thread are made lazily on the first schedule; the daemon
            // flag keeps the thread from holding the process open.
            if (e_2.l == null) {
                e_2.l = e_2()
                val thread: Thread = A7.b_2("Okio Watchdog")
                thread.isDaemon = true
                thread.start()
            }
            val now = System.nanoTime()
            val timeoutAt: Long
            if (timeoutNanos != 0L && hasDeadline) {
                // With both a timeout and a deadline, the earlier of the two is used.
                timeoutAt = Math.min(timeoutNanos, node.c() - now) + now
            } else if (timeoutNanos != 0L) {
                timeoutAt = timeoutNanos + now
            } else {
                if (!hasDeadline) {
                    // Having neither a timeout nor a deadline is a caller error.
                    throw AssertionError()
                }
                timeoutAt = node.c()
            }
            node.g = timeoutAt
            val remaining = node.g - now
            var previous = e_2.l!!
            var next: e_2?
            while (true) {
                next = previous.f
                // The scan stops before the first node with more remaining time, so equal timeouts
                // keep insertion order.
                if (next == null || remaining < next.g - now) {
                    break
                }
                previous = next
            }
            node.f = next
            previous.f = node
            // The watchdog is woken only when the new node is first, because only then does its
            // earliest wake time change.
            if (previous === e_2.l) {
                e_2.i.signal()
            }
        }

        // Returns the timed-out node, the head when idle long enough, or null.
        @JvmStatic
        @Throws(InterruptedException::class)
        fun awaitTimeout(): e_2? {
            val head = e_2.l!!
            val node = head.f
            val now = System.nanoTime()
            if (node == null) {
                e_2.i.await(e_2.j, TimeUnit.MILLISECONDS)
                val currentHead = e_2.l!!
                // The head is returned only if the queue stayed empty for the whole idle period,
                // which tells the caller it can stop.
                return if (currentHead.f == null && System.nanoTime() - now >= e_2.k) e_2.l else null
            }
            val waitNanos = node.g - now
            // Returns null after a partial wait, so the caller must loop and check again.
            if (waitNanos > 0L) {
                e_2.i.await(waitNanos, TimeUnit.NANOSECONDS)
                return null
            }
            val currentHead = e_2.l!!
            currentHead.f = node.f
            node.f = null
            node.e = 2
            return node
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: j_2): MediaCodec {
            val name = configuration.a.a
            k2.a_2.b("createCodec:" + name)
            val codec = MediaCodec.createByCodecName(name)
            k2.a_2.r()
            return codec
        }
    }
}
