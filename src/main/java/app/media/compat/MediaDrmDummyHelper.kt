package app.media.compat

import android.content.Context
import android.media.MediaDrmException
import android.net.wifi.WifiManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.quanonex.church.choosemedia.DelegatingCallback
import callbacks.SessionCallback
import collect.ListBuilder
import com.google.firebase.components.ComponentRegistrar
import app.delegates.DelegatingHolder
import drm.DrmMetrics
import drm.KeyRequest
import drm.MediaDrmBridge
import extractor.DiscardingSampleBuffer
import extractor.OutputConfig
import extractor.SampleBuffer
import extractor.SampleOutput
import factory.CollectionFactory
import factory.OrderedTreeMap
import http.Protocol
import inject.ValueProvider
import io.DataBuffer
import java.nio.ShortBuffer
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import log.Logger
import provided.ProvidedValue
import registry.RegisteredComponent
import selection.AdaptiveSelection
import selection.SelectionDefinition
import session.SessionHandle
import stretch.SampleStretcher
import viewmodels.DefaultViewModel

class MediaDrmDummyHelper(val mode: Int) : ButtonClickListener, ViewModelProvider.Factory, SampleStretcher, CollectionFactory, ValueProvider, ReceiverValue, MediaDrmBridge, SampleOutput {
    override fun get(): Any {
        when (mode) {
            12 -> return "com.google.android.datatransport.events"
            else -> return ProvidedValue(1)
        }
    }

    override fun resample(srcBuffer: ShortBuffer, srcSampleRate: Int, dstBuffer: ShortBuffer, dstSampleRate: Int, channels: Int) {
        // Copies only when both rates are equal; any other pair throws.
        if (srcSampleRate == dstSampleRate) {
            dstBuffer.put(srcBuffer)
        } else {
            throw IllegalArgumentException("Illegal use of PassThroughAudioResampler")
        }
    }

    override fun stretch(srcBuffer : ShortBuffer, dstBuffer : ShortBuffer, rate : Int) {
        // A shorter source is padded out by INSERT. A longer one is cut to the destination's size.
        if (srcBuffer.remaining() < dstBuffer.remaining()) {
            SampleStretcher.INSERT.stretch(srcBuffer, dstBuffer, rate)
        } else if (srcBuffer.remaining() > dstBuffer.remaining()) {
            if (srcBuffer.remaining() >= dstBuffer.remaining()) {
                val toCut = srcBuffer.remaining() - dstBuffer.remaining()
                // The limit is lowered by the excess so put copies exactly what fits. It is then
                // restored, and position moves to the limit, so the cut tail counts as consumed.
                // Example: 1000 remaining into 800 gives toCut 200 and copies 800.
                srcBuffer.limit(srcBuffer.limit() - toCut)
                dstBuffer.put(srcBuffer)
                srcBuffer.limit(srcBuffer.limit() + toCut)
                srcBuffer.position(srcBuffer.limit())
            } else throw IllegalArgumentException("Illegal use of CutAudioStretcher")
        } else if (srcBuffer.remaining() <= dstBuffer.remaining()) {
            dstBuffer.put(srcBuffer)
        } else throw IllegalArgumentException("Illegal use of PassThroughAudioStretcher")
    }

    /**
     * The result lines up with definitions by index. A null definition, or one with no tracks,
     * leaves null at that index.
     */
    fun createTrackSelections(definitions: Array<SelectionDefinition?>): Array<AdaptiveSelection?> {
        val builders = AdaptiveSelection.createBuilders(definitions)
        val selections = arrayOfNulls<AdaptiveSelection>(definitions.size)
        for (i in definitions.indices) {
            val definition = definitions[i]
            if (definition != null) {
                val tracks = definition.tracks
                if (tracks.size != 0) {
                    val group = definition.group
                    val selection: AdaptiveSelection
                    // A single track needs no adaptive builder.
                    if (tracks.size == 1) {
                        val singleTrack = intArrayOf(tracks[0])
                        val type = definition.type
                        selection = AdaptiveSelection(group, singleTrack)
                    } else {
                        val builder = builders.get(i) as ListBuilder
                        selection = AdaptiveSelection(group, tracks)
                        if (25000L < 10000) {
                            Logger.warn(
                                "AdaptiveTrackSelection",
                                "Adjusting minDurationToRetainAfterDiscardMs to be at least minDurationForQualityIncreaseMs"
                            )
                        }
                        ListBuilder.update(builder)
                    }
                    selections[i] = selection
                }
            }
        }
        return selections
    }

    fun processRegistrar(registrar: ComponentRegistrar): List<RegisteredComponent> {
        val list = ArrayList<RegisteredComponent>()
        // Order is kept. Components without a name pass through unchanged.
        for (component in registrar.components) {
            var current = component
            val name = current.name
            if (name != null) {
                // Rebuild the component around a factory that wraps the original one.
                val factory = DelegatingCallback(7, name, current)
                val type = current.type
                val publishedEvents = current.publishedEvents
                val providedInterfaces = current.providedInterfaces
                val dependencies = current.dependencies
                val instantiation = current.instantiation
                current = RegisteredComponent(name, providedInterfaces, dependencies, instantiation, type, factory, publishedEvents)
            }
            list.add(current)
        }
        return list
    }

    override fun getType(): KotlinType {
        throw IllegalStateException("This method should not be called")
    }

    override fun release() {}

    override fun closeSession(sessionId : ByteArray) {}

    override fun restoreKeys(sessionId: ByteArray, keySetId : ByteArray) {
        throw IllegalStateException()
    }

    override fun removeKeys(sessionId : ByteArray) {
        throw IllegalStateException()
    }

    override fun configure(config: OutputConfig) {}

    override fun reset() {}

    override fun setListener(listener: DelegatingHolder) {}

    override fun getKeyStatus(sessionId : ByteArray) : Map<*, *>  {
        throw IllegalStateException()
    }

    override fun getMetrics(): DrmMetrics {
        throw IllegalStateException()
    }


    override fun setCallback(sessionId : ByteArray, callback: SessionCallback) {}

    override fun getVersion() = 1

    override fun createSampleBuffer(channels: Int, size: Int): SampleBuffer {
        return DiscardingSampleBuffer()
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return create(modelClass)
    }
    companion object {
        @JvmStatic
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            val buffer = DataBuffer()
            for (protocol in filterProtocols(protocols)) {
                buffer.writeByte(protocol.length)
                buffer.writeUtf8(protocol)
            }
            return buffer.readByteArray(buffer.size)
        }

        @JvmStatic
        fun filterProtocols(protocols: List<Protocol>): ArrayList<String> {
            return protocols
                .filter { it !== Protocol.HTTP_1_0 }
                .mapTo(ArrayList(protocols.size)) { it.toString() }
        }

        var defaultInstance: MediaDrmDummyHelper? = null
        var secondaryInstance: MediaDrmDummyHelper? = null

        @JvmStatic
        val isDalvikVm: Boolean
            get() = "Dalvik" == System.getProperty("java.vm.name")
    }

    override fun requiresSecureDecoder(mimeType: String, sessionId : ByteArray): Boolean {
        throw IllegalStateException()
    }

    override fun createSessionHandle(sessionId : ByteArray) : SessionHandle {
        throw IllegalStateException()
    }

    override fun createRequest(sessionId : ByteArray, data : List<*>, type : Int, parameters : HashMap<*, *>): KeyRequest {
        throw IllegalStateException()
    }

    override fun provideKeyResponse(sessionId : ByteArray, response : ByteArray) : ByteArray {
        throw IllegalStateException()
    }

    @Throws(MediaDrmException::class)
    override fun openSession() : ByteArray {
        val provision_required = "Attempting to open a session using a dummy ExoMediaDrm."
        throw MediaDrmException(provision_required)
    }

    override fun createCollection(): Any {
        when (mode) {
            9 -> return ConcurrentHashMap<Any, Any>()
            10 -> return OrderedTreeMap()
            else -> return ArrayDeque<Any>()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultViewModel() as T
    }

    /**
     * Uses mode 15, which matches no case in get or createCollection, so both fall through to
     * their defaults.
     */
    constructor(context: Context) : this(15) {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
}
