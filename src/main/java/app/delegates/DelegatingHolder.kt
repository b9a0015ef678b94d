package app.delegates

import F0.L_2

import M5.r_2

import N.I0_2
import N.w_2

import O.u_2

import S7.p_2

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.net.NetworkInfo
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.messaging.t_2

import f3.f_2

import g.O_2

import j2.A_2
import j2.D_2
import j2.T_2

import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.TimeUnit

import k2.v_2

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

import m.G_2
import m.g_2
import m.h
import m.l_2
import m.n_2
import m.z_2

import m7.M_2

import n.N0_2
import n.e0_2
import n.j_2
import n.m_2

open class DelegatingHolder : w_2, H5.c_2<Any, Any>, e5.d_2, f_2, j3.a_2, l_2, N0_2, z_2, e0_2, m_2, n4.l_2,
    p_2, u_2, DFS.Neighbors<ClassDescriptor> {
    @JvmField
    var target: Any? = null

    /**
     * Each kind picks which target object the other methods cast and use; casting it to the wrong
     * type throws ClassCastException.
     */
    constructor(kind: Int) {
        when (kind) {
            20 -> {
                target = LinkedHashSet<Any>()
            }
            22 -> {
                target = L_2(5)
            }
            27 -> {
                target = v_2(10)
            }
            else -> {
                target = q7.m_2(
                    p7.d_2.h, TimeUnit.MINUTES
                )
            }
        }
    }

    constructor(target: Any?) {
        this.target = target
    }

    constructor()

    constructor(context: Context) {
        val prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        target = prefs
        val parentDir = C.a_2.c(context)
        val readyFile = File(parentDir, "com.google.android.gms.appid-no-backup")
        // Check the internal file to see if this is a new prefs folder.
        if (!readyFile.exists()) {
            try {
                // Only the call that creates the file checks and clears, so this runs once per
                // install.
                if (readyFile.createNewFile()) {
                    val empty = synchronized(this) {
                        prefs.all.isEmpty()
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        clearPreferences()
                    }
                }
            } catch (e: IOException) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    // region Called on the target object
    @Synchronized
    fun removeRoute(route: M_2) {
        (target as LinkedHashSet<Any?>).remove(route)
    }

    @Synchronized
    fun clearPreferences() {
        (target as SharedPreferences).edit().clear().commit()
    }

    @Throws(
        A_2::class, D_2::class, j2.M_2::class, T_2::class, j2.b_2::class, j2.h::class,
        EOFException::class, InterruptedIOException::class
    )
    fun readId3Metadata(extractorInput: y1.h, id3Options: F1.d_2?): L1.c_2? {
        val id3Data = target as v_2

        var id3Metadata: L1.c_2? = null
        var totalSize = 0
        // Consecutive ID3 tags are read until end of input or a header that is not "ID3"; only the
        // first tag is parsed, later ones are skipped but counted.
        while (true) {
            try {
                // A short read at end of input ends the loop instead of failing.
                extractorInput.f(id3Data.a, 0, ID3_HEADER_LENGTH, false)
            } catch (e: EOFException) {
                break
            }
            id3Data.F(0)
            val id = id3Data.w()
            if (id != ID3_TAG_INT) {
                break
            }
            // Skip the "ID3" marker to reach the tag size field.
            id3Data.G(ID3_TAG_LENGTH_OFFSET)
            val framesSize = id3Data.t()
            // The size field excludes the 10-byte header, so it is added back, e.g. frames of 1000
            // bytes make a 1010-byte tag.
            val tagSize = framesSize + ID3_HEADER_LENGTH
            if (id3Metadata == null) {
                val id3Buffer = ByteArray(tagSize)
                // The already peeked header is copied to the front so the parser sees the whole
                // tag.
                System.arraycopy(id3Data.a, 0, id3Buffer, 0, ID3_HEADER_LENGTH)
                extractorInput.f(id3Buffer, ID3_HEADER_LENGTH, framesSize, false)
                id3Metadata = Q1.h(id3Options).O(id3Buffer, tagSize)
            } else {
                extractorInput.a(framesSize, false)
            }
            totalSize += tagSize
        }
        // Rewind the peek position, then skip past every tag so reading resumes after the
        // metadata.
        extractorInput.t = 0
        extractorInput.a(totalSize, false)
        return id3Metadata
    }

    fun updateSelection(position: Int, isChecked: Boolean) {
        val selection = target as L_2
        if (isChecked) {
            selection.a(position)
        }
    }

    override fun w(): Any? {
        val constructor = target as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e: InstantiationException) {
            // Both failures are wrapped with the same message; for a throwing constructor the
            // cause is its own exception, not the reflection wrapper.
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e: InvocationTargetException) {
            // Exceptions thrown by the called constructor.
            val t: Throwable = e.getTargetException()
            throw RuntimeException("Failed to invoke $constructor with no args", t)
        } catch (e: IllegalAccessException) {
            // The constructor is expected to be accessible, so this is treated as impossible.
            throw AssertionError(e)
        }
    }

    // endregion

    // region Interfaces
    override fun getNeighbors(current: ClassDescriptor): Iterable<ClassDescriptor> {
        val customizer = target as JvmBuiltInsCustomizer

        // Supertypes whose classifier is not a class, and those f maps to null, are dropped.
        return current.typeConstructor.supertypes.mapNotNull {
            val superClassifier = it.constructor.declarationDescriptor?.original

            if (superClassifier is ClassDescriptor) {
                customizer.f(superClassifier)
            } else {
                null
            }
        }
    }

    override fun h(subMenu: n_2?): Boolean {
        val toolbar = target as j_2

        // Returning false for the toolbar's own menu leaves it unhandled.
        if (subMenu === toolbar.q) {
            return false
        }
        toolbar.M = (subMenu as G_2).O.o
        val callback = toolbar.s
        return if (callback != null) callback.h(subMenu) else false
    }

    override fun c(appMenu: n_2?, isVisible: Boolean) {
        if (appMenu is G_2) {
            appMenu.N.k().c(false)
        }
        val contextMenu = (target as j_2).s
        contextMenu?.c(appMenu, isVisible)
    }

    override fun m(appMenu: n_2?, item: MenuItem?): Boolean {
        return false
    }

    override fun g(subMenu: n_2?) {
        val tb = (target as O_2)
        val isOverflowShowing = tb.a.a.q()
        val window: Window.Callback = tb.b
        if (isOverflowShowing) {
            // 108 is Window.FEATURE_ACTION_BAR; an open overflow is closed, otherwise the panel
            // opens only if onPreparePanel agrees.
            window.onPanelClosed(108, subMenu)
        } else if (window.onPreparePanel(0, null, subMenu)) {
            window.onMenuOpened(108, subMenu)
        }
    }

    override fun f(appMenu: n_2?, item: MenuItem?) {
        val menuBarLayout = (target as h)
        menuBarLayout.u.removeCallbacksAndMessages(appMenu)
    }

    override fun e(subMenu: n_2?, panelPresenter: m.p_2?) {
        val menuBarLayout = (target as h)
        // A null token removes every pending callback and message on the handler.
        menuBarLayout.u.removeCallbacksAndMessages(null)

        var i = 0
        val total = menuBarLayout.w.size
        while (true) {
            // -1 marks a sub-menu not found in the list, in which case nothing is scheduled.
            if (i >= total) {
                i = -1
                break
            } else {
                if (subMenu === (menuBarLayout.w[i] as g_2).b) break
                i++
            }
        }
        if (i == -1) return

        val nextIndex = i + 1
        val nextMenu = if (nextIndex < menuBarLayout.w.size) {
            menuBarLayout.w[nextIndex] as g_2
        } else null

        // The runnable is posted with subMenu as its token so f() can cancel it by that token.
        val runnable: Runnable = m.f_2(this, nextMenu, panelPresenter, subMenu)
        val uptimeMillis = SystemClock.uptimeMillis()
        // Delay the action by 200 ms of uptime.
        val time = uptimeMillis + 200L
        menuBarLayout.u.postAtTime(runnable, subMenu, time)
    }

    override fun apply(t: Any): Any {
        val newNetInfo: b1.a_2 = t as b1.a_2
        val netInfo: b1.a_2 = (target as t_2).r as b1.a_2
        val isNetworkChanged: Boolean = netInfo.c != newNetInfo.c
        val isConnected: Boolean = netInfo.a == NetworkInfo.State.CONNECTED
        val isDisconnected = newNetInfo.a == NetworkInfo.State.DISCONNECTED
        val isNewfound = newNetInfo.b != NetworkInfo.DetailedState.IDLE

        // 网络类型变化: 之前已连接, 现在断开
        return if (isNetworkChanged && isConnected && isDisconnected && isNewfound) {
            // 先推送现在的状态, 再推送之前的状态
            M5.c_2(arrayOf(newNetInfo, netInfo), 1)
        } else {
            // 仅推送现在的状态
            J5.b_2.b(newNetInfo, "item is null")
            r_2(newNetInfo)
        }
    }

    override fun i(formats: ArrayList<MediaFormat>, outputFormat: MediaFormat): Y4.f_2 {
        val t = (target as e5.a_2)

        var channelCount = t.a
        // -1 means unset: take the highest channel count among the inputs, or 0 if the list is
        // empty.
        if (channelCount == -1) {
            channelCount = 0
            for (format in formats) {
                channelCount = Math.max(channelCount, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
            }
        }
        var sampleRate = t.b
        // -1 means unset: take the lowest sample rate among the inputs; with an empty list it
        // stays Integer.MAX_VALUE.
        if (sampleRate == -1) {
            sampleRate = Integer.MAX_VALUE
            for (format in formats) {
                sampleRate = Math.min(sampleRate, format.getInteger(MediaFormat.KEY_SAMPLE_RATE))
            }
        }

        val bitrate: Long
        // Pass through bitrate if output format does not change
        if (formats.size == 1 && t.a == -1 && t.b == -1 && t.c == Long.MIN_VALUE
            && formats[0].containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitrate = formats[0].getInteger(MediaFormat.KEY_BIT_RATE).toLong()
        } else {
            var configured = t.c
            if (configured == Long.MIN_VALUE) {
                // Estimate at 16 bits per sample scaled by 0.75, e.g. 44100 Hz stereo gives
                // 16*44100*2*0.75 = 1058400.
                configured = (16L * sampleRate * channelCount * 0.75).toLong()
            }
            bitrate = configured
        }

        outputFormat.setString(MediaFormat.KEY_MIME, t.d)
        outputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate)
        outputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount)
        // The bitrate is computed as a Long but MediaFormat stores an Int, so values above
        // Int.MAX_VALUE wrap.
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate.toInt())
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(t.d, ignoreCase = true)) {
            outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        }
        return Y4.f_2.COMPRESSING
    }

    override fun o(view: View?, insets: I0_2): I0_2 {
        val app = target as CollapsingToolbarLayout
        var newInsets: I0_2? = insets
        // Insets are kept only when the layout fits system windows; otherwise null is stored.
        if (app.fitsSystemWindows) {
        } else {
            newInsets = null
        }
        // Layout is requested only when the stored insets actually change.
        if (!Objects.equals(app.O, newInsets)) {
            app.O = newInsets
            app.requestLayout()
        }
        return insets.a.c()
    }

    override fun x(node: org.jsoup.nodes.t_2?, depth: Int) {
        // A space is added before text that follows a block element, unless the buffer already
        // ends in whitespace.
        if (node is org.jsoup.nodes.m_2 && node.q.q && node.r() is org.jsoup.nodes.v_2) {
            val accum = (target as StringBuilder)
            if (!org.jsoup.nodes.v_2.G(accum)) accum.append(' ')
        }
    }

    override fun s(node: org.jsoup.nodes.t_2?, depth: Int) {
        val accum = (target as StringBuilder)
        if (node is org.jsoup.nodes.v_2) {
            org.jsoup.nodes.m_2.E(accum, node)
            return
        }
        if (node is org.jsoup.nodes.m_2) {
            if (accum.isNotEmpty()) {
                // Block elements and br separate words with one space, but not at the start of the
                // text.
                if (node.q.q || node.q.o == "br") {
                    if (!org.jsoup.nodes.v_2.G(accum)) accum.append(' ')
                }
            }
        }
    }

    override fun b(position: Int) {
    }

    override fun d(view: View?): Boolean {
        // Scroll one page back with animation, and only when the pager flag F is set; the event is
        // always consumed.
        val previousItem: Int = (view as r0.n_2).currentItem - 1
        val pager = (target as t_2).r as r0.n_2
        if (pager.F) {
            pager.c(previousItem, true)
        }
        return true
    }

    override fun j(newState: Int) {
    }

    override fun k(typeface: Typeface?) {
        val asyncLayoutInflater = (target as f3.c_2)

        if (asyncLayoutInflater.o(typeface)) {
            asyncLayoutInflater.i(false)
        }
    }
    // endregion

    fun hideView(view: View) {
        // Views not attached to a parent keep their visibility.
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (target as o3.g_2).a(0)
    }

    companion object {
        // "ID3" as a 24-bit big-endian integer
        private const val ID3_TAG_INT = 0x494433

        private const val ID3_HEADER_LENGTH = 10

        private const val ID3_TAG_LENGTH_OFFSET = 3
    }
}
