package app.messaging

import accessibility.AccessibilityViewCommand

import actions.TaggedAction

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.widget.TextView

import checks.Preconditions

import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.j_2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior

import common.Binding
import common.Source
import common.TaggedValues

import connectivity.Connectivity

import coroutines.ResumableContinuation

import diskcache.WriteLock

import emoji.TextViewHelper

import fonts.ContentQueryWrapper

import holders.ValueHolder

import httpclient.ResponseBody

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.CharArrayReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashMap
import java.util.MissingFormatArgumentException
import java.util.Optional
import java.util.concurrent.CountDownLatch

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import listeners.Listener
import listeners.Receiver

import modelloading.AssetFetcherFactory
import modelloading.AssetUriLoader
import modelloading.LruModelCache
import modelloading.ModelLoader
import modelloading.ModelLoaderFactory
import modelloading.MultiModelLoaderFactory

import modelstream.HttpUrlLoader

import network.NetworkObservingStrategy

import nodeutil.NodeTraversor
import nodeutil.NodeUtils

import org.json.JSONArray
import org.json.JSONException
import org.jsoup.nodes.Comment
import org.jsoup.nodes.Document
import org.jsoup.nodes.Document.OutputSettings.Syntax
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.XmlDeclaration

import remote.RemoteService
import remote.RemoteServiceProxy

import rest.Call
import rest.Callback
import rest.Converter
import rest.HttpException
import rest.Response

import runnables.ViewRunnable

import rx.Functions
import rx.ObservableSource

import rxerrors.ErrorMode

import rxoperators.ConcatMapObservable
import rxoperators.DisposingObservable
import rxoperators.DistinctObservable
import rxoperators.JustObservable
import rxoperators.SourceOperator

import scrape.Method
import scrape.WrappedIOException

import scrapehelper.BomCharset
import scrapehelper.DataUtil
import scrapehelper.HttpRequest
import scrapehelper.HttpResponse

import scrapeio.ConstrainableInputStream

import scrapeparser.ParseSettings
import scrapeparser.Tag
import scrapeparser.TreeBuilder

import scrapeselect.Elements
import scrapeselect.QueryParser

import supply.Provider

import tasks.OnCanceledListener
import tasks.OnFailureListener
import tasks.OnSuccessListener
import tasks.TaskCallback

import validation.Validate

import viewcompat.ContentInfoCompatImpl
import viewcompat.OnApplyWindowInsetsListener
import viewcompat.ViewCompat
import viewcompat.WindowInsetsCompat

/**
 * Multi-purpose holder: [type] selects which role [object1] plays.
 */
class TaggedHolder : Provider, OnSuccessListener, ModelLoaderFactory, AssetFetcherFactory, ContentQueryWrapper,
        ContentInfoCompatImpl, OnFailureListener, TaskCallback, OnCanceledListener, AccessibilityViewCommand, Listener,
        Callback, Converter, Receiver, OnApplyWindowInsetsListener, NetworkObservingStrategy {

    val type: Int
    var object1: Any? = null

    constructor(type: Int) {
        this.type = type
        when (type) {
            // Pool used by obtain and offer; every access is synchronized on the deque itself.
            6 -> object1 = ArrayDeque<WriteLock>()
            9 -> object1 = LruModelCache(500L)
            // Type 11 nests a type 9 holder, which build passes to HttpUrlLoader.
            11 -> object1 = TaggedHolder(9)
            // Count 1: whichever of onSuccess, onFailure or onCanceled runs first releases
            // waiters. Later countDown calls have no effect.
            15 -> object1 = CountDownLatch(1)
            else -> object1 = LinkedHashMap<Any, Any>()
        }
    }

    /**
     * object1 stays null here.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    constructor(context: Context, uri: Uri) {
        type = 10
        // The client may be null; close and query both handle that case.
        object1 = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(bundle: Bundle) {
        type = 28
        // Copied so later changes to the caller's bundle are not seen here.
        object1 = Bundle(bundle)
    }

    constructor(handler: Handler) {
        type = 0
        object1 = HandlerExecutor(handler, 0)
    }

    constructor(info: ContentInfo) {
        type = 13
        object1 = info
    }

    constructor(view: TextView) {
        type = 24
        Preconditions.checkNotNull(view, "textView cannot be null")
        object1 = TextViewHelper(view)
    }

    constructor(value: Any?, type: Int) {
        this.type = type
        object1 = value
    }

    override fun buildFetcher(manager: AssetManager, path: String): DataFetcher<*> {
        return j_2(manager, path, 1)
    }

    override fun build(factory: MultiModelLoaderFactory): ModelLoader {
        return when (type) {
            8 -> AssetUriLoader(0, object1 as AssetManager, this)
            else -> HttpUrlLoader(object1 as TaggedHolder)
        }
    }

    override fun convert(value: Any?): Any? {
        val body = value as ResponseBody
        // A null conversion result becomes an empty Optional.
        return Optional.ofNullable((object1 as Converter).convert(body))
    }

    @Throws(IOException::class)
    fun getDocument(): Document {
        // The request is always executed as GET, whatever method it carried.
        val method = Method.GET
        val request = object1 as HttpRequest
        Validate.notNull(method, "Method must not be null")
        request.method = method
        val response = HttpResponse.execute(request, null)
        if (!response.executed) {
            throw IllegalArgumentException("Request must be executed (with .execute(), .get(), or .post() before parsing response")
        }
        // Buffered body bytes make the response re-parseable: a fresh stream replaces the old one
        // and the read flag is cleared.
        if (response.byteData != null) {
            response.bodyStream = ByteArrayInputStream(response.byteData.array())
            response.inputStreamRead = false
        }
        if (response.inputStreamRead) {
            throw IllegalArgumentException("Input stream already read and parsed, cannot re-read.")
        }
        val input = response.bodyStream
        var charsetName: String? = response.charset
        val baseUri = response.url.toExternalForm()
        val parser = response.request.parser
        val document: Document
        if (input != null) {
            val stream = if (input is ConstrainableInputStream) input else ConstrainableInputStream(input, 0)
            // The mark limit must cover everything read before reset(): up to 5119 sniffed bytes
            // plus the one probe byte at 270. A smaller limit would break the rewind for the full
            // parse.
            stream.mark(32768)
            // read up to 5119 bytes to sniff the charset
            var remaining = 5119
            val bytes = ByteArray(5119)
            val output = ByteArrayOutputStream(5119)
            while (true) {
                val read = stream.read(bytes)
                if (read == -1) {
                    break
                }
                // Only what fits in the 5119-byte budget is kept. Reads of 4096 then 2048 leave
                // remaining at 1023, so 1023 bytes of the second read are written, for 5119 in
                // total.
                if (read >= remaining) {
                    output.write(bytes, 0, remaining)
                    break
                }
                remaining -= read
                output.write(bytes, 0, read)
            }
            val firstBytes = ByteBuffer.wrap(output.toByteArray())
            // One extra byte is read to tell whether the sniffed prefix is the whole body. If it
            // returns -1, the prefix parse below is complete and can be kept as the result.
            val fullyRead = stream.read() == -1
            // Rewinds the stream to its first byte, so the full parse below sees the BOM and the
            // sniffed bytes again.
            stream.reset()
            firstBytes.mark()
            // byte order mark detection
            val bom = ByteArray(4)
            if (firstBytes.remaining() >= 4) {
                firstBytes.get(bom)
                firstBytes.rewind()
            }
            val first = bom[0].toInt()
            val bomCharset: BomCharset?
            if (first == 0 && bom[1].toInt() == 0 && bom[2].toInt() == -2 && bom[3].toInt() == -1
                    || first == -1 && bom[1].toInt() == -2 && bom[2].toInt() == 0 && bom[3].toInt() == 0) {
                bomCharset = BomCharset("UTF-32", false)
            } else if (first == -2 && bom[1].toInt() == -1 || first == -1 && bom[1].toInt() == -2) {
                bomCharset = BomCharset("UTF-16", false)
            } else if (first == -17 && bom[1].toInt() == -69 && bom[2].toInt() == -65) {
                // Only the UTF-8 BOM is marked for skipping. 363 drops the one decoded char it
                // turns into before parsing.
                bomCharset = BomCharset("UTF-8", true)
            } else {
                bomCharset = null
            }
            if (bomCharset != null) {
                // A BOM overrides any charset already reported on the response.
                charsetName = bomCharset.charset
            }
            var parsed: Document?
            if (charsetName == null) {
                // First pass: decode just the sniffed prefix as UTF-8, only to look for a declared
                // charset in meta tags or an XML declaration.
                parsed = try {
                    val chars = Charset.forName("UTF-8").decode(firstBytes)
                    if (chars.hasArray()) {
                        val reader = CharArrayReader(chars.array())
                        (parser.first as TreeBuilder).parse(reader, baseUri, parser)
                    } else {
                        val text = chars.toString()
                        val reader = StringReader(text)
                        (parser.first as TreeBuilder).parse(reader, baseUri, parser)
                    }
                } catch (e: WrappedIOException) {
                    // The IOException carried inside the wrapper is rethrown so callers see the
                    // I/O failure itself.
                    throw e.cause as IOException
                }
                Validate.notEmpty("meta[http-equiv=content-type], meta[charset]")
                val metaEvaluator = QueryParser.parse("meta[http-equiv=content-type], meta[charset]")
                Validate.notNull(metaEvaluator)
                val metaElements = Elements()
                NodeTraversor.traverse(TaggedValues(parsed, metaElements, metaEvaluator, 16), parsed)
                var foundCharset: String? = null
                for (item in metaElements) {
                    val meta = item as Element
                    if (meta.hasAttr("http-equiv")) {
                        // Within one element, http-equiv content is tried before the charset
                        // attribute. The first element that yields a charset ends the search.
                        foundCharset = DataUtil.getCharsetFromContentType(meta.attr("content"))
                    }
                    if (foundCharset == null && meta.hasAttr("charset")) {
                        foundCharset = meta.attr("charset")
                    }
                    if (foundCharset != null) {
                        break
                    }
                }
                // With no meta charset, fall back to the encoding of a leading XML declaration,
                // including a Comment that isXmlDeclaration().
                if (foundCharset == null && parsed.childNodes.size > 0) {
                    val firstNode = parsed.ensureChildNodes()[0] as Node
                    val declaration = if (firstNode is XmlDeclaration) {
                        firstNode
                    } else if (firstNode is Comment) {
                        if (firstNode.isXmlDeclaration()) {
                            firstNode.asXmlDeclaration()
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    if (declaration != null && declaration.name().equals("xml", ignoreCase = true)) {
                        foundCharset = declaration.attr("encoding")
                    }
                }
                val validCharset = DataUtil.validateCharset(foundCharset)
                // For an unknown or UTF-8 charset, the prefix parse is reused only when the whole
                // body fitted in the prefix; otherwise the full stream is reparsed. Any other
                // charset always forces a reparse.
                if (validCharset == null || validCharset.equals("UTF-8", ignoreCase = true)) {
                    if (!fullyRead) {
                        parsed = null
                    }
                } else {
                    // Quotes are stripped, so 'windows-1252' becomes windows-1252.
                    charsetName = validCharset.trim().replace(Regex("[\"']"), "")
                    parsed = null
                }
            } else {
                // An explicit charset must be non-empty and always triggers a full parse from the
                // stream.
                Validate.notEmpty(charsetName,
                        "Must set charset arg to character set of file to parse. Set to null to attempt to detect from HTML")
                parsed = null
            }
            if (parsed == null) {
                if (charsetName == null) {
                    charsetName = "UTF-8"
                }
                val reader = BufferedReader(InputStreamReader(stream, charsetName), 32768)
                if (bomCharset != null && bomCharset.offset) {
                    Validate.isTrue(reader.skip(1L) == 1L)
                }
                parsed = try {
                    (parser.first as TreeBuilder).parse(reader, baseUri, parser)
                } catch (e: WrappedIOException) {
                    throw e.cause as IOException
                }
                val charset = Charset.forName(charsetName)
                parsed.outputSettings.charset = charset
                // If the chosen charset cannot encode, output switches to UTF-8. The document's
                // own charset declaration is then rewritten to match, so serialized output stays
                // consistent.
                if (!charset.canEncode()) {
                    val utf8 = Charset.forName("UTF-8")
                    val settings = parsed.outputSettings
                    settings.charset = utf8
                    val syntax = settings.syntax
                    if (syntax == Syntax.html) {
                        Validate.notEmpty("meta[charset]")
                        val charsetEvaluator = QueryParser.parse("meta[charset]")
                        Validate.notNull(charsetEvaluator)
                        val charsetMetas = Elements()
                        NodeTraversor.traverse(TaggedValues(parsed, charsetMetas, charsetEvaluator, 16), parsed)
                        val metaCharset: Node?
                        if (charsetMetas.isEmpty()) {
                            metaCharset = null
                        } else {
                            metaCharset = charsetMetas[0] as Element
                        }
                        if (metaCharset != null) {
                            metaCharset.attr("charset", parsed.outputSettings.charset.displayName())
                        } else {
                            val head = Document.Q(parsed)
                            if (head != null) {
                                val meta = Element(Tag.valueOf("meta", NodeUtils.parser(head).third as ParseSettings),
                                        head.baseUri(), null)
                                head.appendChild(meta)
                                meta.attr("charset", parsed.outputSettings.charset.displayName())
                            }
                        }
                        // Stray meta name=charset elements are removed after the real meta charset
                        // has been set.
                        Validate.notEmpty("meta[name=charset]")
                        val nameEvaluator = QueryParser.parse("meta[name=charset]")
                        Validate.notNull(nameEvaluator)
                        val nameMetas = Elements()
                        NodeTraversor.traverse(TaggedValues(parsed, nameMetas, nameEvaluator, 16), parsed)
                        for (item in nameMetas) {
                            (item as Element).remove()
                        }
                    } else if (syntax == Syntax.xml) {
                        val firstNode = Collections.unmodifiableList(parsed.ensureChildNodes())[0] as Node
                        if (firstNode is XmlDeclaration) {
                            if (firstNode.name() == "xml") {
                                firstNode.attr("encoding", parsed.outputSettings.charset.displayName())
                                if (firstNode.attr("version") != null) {
                                    firstNode.attr("version", "1.0")
                                }
                            } else {
                                // A first node with another name keeps its place, and a new xml
                                // declaration is inserted before it.
                                val declaration = XmlDeclaration("xml", false)
                                declaration.attr("version", "1.0")
                                declaration.attr("encoding", parsed.outputSettings.charset.displayName())
                                parsed.addChildren(0, declaration)
                            }
                        } else {
                            val declaration = XmlDeclaration("xml", false)
                            declaration.attr("version", "1.0")
                            declaration.attr("encoding", parsed.outputSettings.charset.displayName())
                            parsed.addChildren(0, declaration)
                        }
                    }
                }
            }
            stream.close()
            document = parsed
        } else {
            // With no body stream the result is an empty document with the response base URI.
            document = Document(baseUri)
        }
        // Records the charset actually used. Marking the stream as read makes a second call throw
        // at 243, unless byteData lets 238 rebuild the stream.
        response.charset = document.outputSettings.charset.name()
        response.inputStreamRead = true
        response.safeClose()
        return document
    }

    override fun close() {
        val client = object1 as ContentProviderClient?
        if (client != null) {
            client.release()
        }
    }

    override fun perform(view: View): Boolean {
        val behavior = object1 as SwipeDismissBehavior<*>
        val canDismiss = behavior.canSwipeDismissView(view)
        var isRtl = false
        if (canDismiss) {
            // 1 is the right-to-left layout direction, which flips the offset sign for swipe
            // directions 0 and 1.
            if (view.layoutDirection == 1) {
                isRtl = true
            }
            val direction = behavior.swipeDirection
            ViewCompat.offsetLeftAndRight(view,
                    if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width)
            // The view is pushed a full width sideways and made transparent before the listener is
            // told.
            view.alpha = 0.0f
            val listener = behavior.listener
            if (listener != null) {
                listener.onDismiss(view)
            }
            return true
        }
        return false
    }

    fun getBoolean(key: String): Boolean {
        val value = getString(key)
        // True for "1" or a case-insensitive "true"; a missing key gives false.
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    fun getInteger(key: String): Int? {
        val value = getString(key)
        // A missing or empty value returns null without a log; only an unparsable value is logged.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value)
            } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of " + userFriendlyKey(key) + "(" + value + ") into an int")
                return null
            }
        }
        return null
    }

    override fun onResponse(call: Call, response: Response) {
        val continuation = object1 as ResumableContinuation
        if (response.rawResponse.isSuccessful()) {
            continuation.resume(response.body)
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }

    fun getJSONArray(key: String): JSONArray? {
        val value = getString(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSONArray(value)
            } catch (e: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key " + userFriendlyKey(key) + ": " + value + ", falling back to default")
                return null
            }
        }
        return null
    }

    /**
     * A literal value wins. Otherwise key + "_loc_key" names a string resource, formatted with key
     * + "_loc_args" when present. A missing resource or a format mismatch yields null.
     */
    fun getLocalizedString(resources: Resources, packageName: String, key: String): String? {
        val value = getString(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        val locKey = getString(key + "_loc_key")
        val empty = TextUtils.isEmpty(locKey)
        var result: String? = null
        if (!empty) {
            val identifier = resources.getIdentifier(locKey, "string", packageName)
            // getIdentifier returns 0 when no resource matches.
            if (identifier == 0) {
                Log.w("NotificationParams",
                        userFriendlyKey(key + "_loc_key") + " resource not found: " + key + " Default value will be used.")
            } else {
                val array = getJSONArray(key + "_loc_args")
                val args: Array<String?>?
                if (array == null) {
                    args = null
                } else {
                    val length = array.length()
                    args = arrayOfNulls(length)
                    for (i in 0 until length) {
                        // optString turns non-string elements into text and missing ones into an
                        // empty string.
                        args[i] = array.optString(i)
                    }
                }
                if (args == null) {
                    result = resources.getString(identifier)
                } else {
                    try {
                        result = resources.getString(identifier, *args)
                    } catch (e: MissingFormatArgumentException) {
                        Log.w("NotificationParams",
                                "Missing format argument for " + userFriendlyKey(key) + ": " + Arrays.toString(args)
                                + " Default value will be used.", e)
                    }
                }
            }
        }
        return result
    }

    fun getString(key: String): String? {
        val bundle = object1 as Bundle
        var lookupKey = key
        // The alternate prefix is tried only when the short key is absent and the alternate key is
        // present. For example, gcm.n.title falls back to gcm.notification.title.
        if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) {
            val alternateKey: String
            if (!key.startsWith("gcm.n.")) {
                alternateKey = key
            } else {
                alternateKey = key.replace("gcm.n.", "gcm.notification.")
            }
            if (bundle.containsKey(alternateKey)) {
                lookupKey = alternateKey
            }
        }
        return bundle.getString(lookupKey)
    }

    override fun getSource(): Int {
        return (object1 as ContentInfo).source
    }

    override fun getClip(): ClipData {
        return (object1 as ContentInfo).clip
    }

    override fun get(): Any {
        val holder = object1 as ValueHolder
        return Binding(holder.second as Source, holder.third as TaggedValues)
    }

    override fun observeNetworkConnectivity(context: Context): ObservableSource {
        val manager = context.getSystemService("connectivity") as ConnectivityManager
        val callbackSource = TaggedValues(this, context, manager, 24, false)
        val created = SourceOperator(callbackSource, 0)
        val disposeAction = TaggedAction(this, manager, 8, false)
        val disposing = DisposingObservable(created, disposeAction)
        val connectivity = Connectivity.create(context)
        val sources = arrayOf<ObservableSource>(JustObservable(connectivity), disposing)
        val concatenated = ConcatMapObservable(SourceOperator(sources, 1), Functions.IDENTITY, ErrorMode.BOUNDARY)
        return DistinctObservable(concatenated)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return (object1 as AppBarLayout).onWindowInsetChanged(insets)
    }

    override fun onCanceled() {
        when (type) {
            4 -> {
                val service = object1 as RemoteService
                try {
                    val proxy = service as RemoteServiceProxy
                    val parcel = Parcel.obtain()
                    // The interface token must precede the call data so the remote side accepts
                    // the transaction.
                    parcel.writeInterfaceToken(proxy.descriptor)
                    try {
                        // one-way transaction 2
                        proxy.remote.transact(2, parcel, null, 1)
                    } finally {
                        // The parcel goes back to the pool even when transact throws.
                        parcel.recycle()
                    }
                } catch (e: RemoteException) {
                    // the remote side is gone; nothing to cancel
                }
            }
            else -> (object1 as CountDownLatch).countDown()
        }
    }

    override fun onFailure(e: Exception) {
        (object1 as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        (object1 as CountDownLatch).countDown()
    }

    override fun onFailure(call: Call, t: Throwable) {
        (object1 as ResumableContinuation).resumeWithException(t)
    }

    override fun getFlags(): Int {
        return (object1 as ContentInfo).flags
    }

    fun obtain(): WriteLock {
        val lock = synchronized(object1 as ArrayDeque<*>) {
            (object1 as ArrayDeque<*>).poll() as WriteLock?
        }
        // An empty pool yields a new lock rather than blocking.
        return if (lock == null) WriteLock() else lock
    }

    override fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = object1 as ContentProviderClient?
        if (client == null) {
            return null
        }
        try {
            // The single placeholder binds selectionArgs[0].
            return client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            return null
        }
    }

    override fun toString(): String {
        return when (type) {
            13 -> "ContentInfoCompat{" + (object1 as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    override fun getWrapped(): ContentInfo {
        return object1 as ContentInfo
    }

    @Suppress("UNCHECKED_CAST")
    fun offer(lock: WriteLock) {
        synchronized(object1 as ArrayDeque<*>) {
            val pool = object1 as ArrayDeque<WriteLock>
            // The pool holds at most 10 locks; extras are dropped.
            if (pool.size < 10) {
                pool.offer(lock)
            }
        }
    }

    fun paramsForAnalyticsIntent(): Bundle {
        val params = object1 as Bundle
        // Keys are read from the original while being removed from the copy, which avoids
        // modifying the set being iterated. Only google.c.a. keys and "from" survive.
        val bundle = Bundle(params)
        for (key in params.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    fun postResponse(request: QueuedRequest, response: RequestResult, action: PostDeliveryAction) {
        // The request is marked delivered before the response is posted to the handler's executor.
        request.markDelivered()
        request.addMarker("post-response")
        val runnable = ResponseDeliveryRunnable(request, response, action)
        (object1 as HandlerExecutor).execute(runnable)
    }

    fun show() {
        val target = object1 as View? ?: return
        var focused: View?
        if (!target.isInEditMode && !target.onCheckIsTextEditor()) {
            focused = target.rootView.findFocus()
        } else {
            target.requestFocus()
            focused = target
        }
        if (focused == null) {
            focused = target.rootView.findViewById<View>(android.R.id.content)
        }
        // The runnable is posted only to a view whose window has focus.
        if (focused != null && focused.hasWindowFocus()) {
            focused.post(ViewRunnable(focused, 2))
        }
    }

    companion object {
        @JvmStatic
        fun encodeUrl(url: URL): URL {
            try {
                val spaced = url.toExternalForm().replace(" ", "%20")
                val uri = URI(spaced)
                return URL(uri.toASCIIString())
            } catch (e: URISyntaxException) {
                return url
            } catch (e: MalformedURLException) {
                return url
            }
        }

        @JvmStatic
        fun isNotification(bundle: Bundle): Boolean {
            // The flag is checked under both key prefixes.
            return "1" == bundle.getString("gcm.n.e")
                    || "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        @JvmStatic
        fun userFriendlyKey(key: String): String {
            // Drops the six-character prefix: gcm.n.title becomes title.
            return if (key.startsWith("gcm.n.")) key.substring(6) else key
        }
    }
}
