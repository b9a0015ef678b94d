package app.quanonex.church.api.file

import J0.i_2
import U7.q
import W7.f_2
import W7.s_2
import Z0.n_2
import android.content.res.Resources
import android.os.Looper
import androidx.annotation.Keep
import app.quanonex.church.api.AppDataInterceptor
import app.quanonex.church.api.DownloadProgressInterceptor
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.retrofit.toDonkeyApiException
import com.bumptech.glide.b_2
import com.bumptech.glide.m_2
import com.google.firebase.messaging.t_2
import e7.O_2
import kotlinx.coroutines.withContext
import m7.A_2
import m7.B_2
import m7.L_2
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@Keep
class FileApiImpl(
    private val glide: b_2,
    private val glideRequestManager: m_2,
    resources: Resources
) : FileApi {

    interface Api {
        @f_2("{key}")
        suspend fun getFile(@s_2(value = "key", encoded = true) key: String): L_2
    }

    private val downloadProgressInterceptor = DownloadProgressInterceptor()

    private val api = A_2()
        .apply {
            a(AppDataInterceptor(resources))
            a(downloadProgressInterceptor)
        }
        .let { B_2(it) }
        .let { client ->
            // Builds the REST client for the file host on top of the HTTP client above
            t_2(7)
                .apply {
                    s(baseUrl)
                    o = client
                }
                .v()
                .b<Api>(Api::class.java)
        }

    @Throws(UnsupportedEncodingException::class)
    private fun glideUrl(key: String) = i_2(
        "$baseUrl/" + URLEncoder.encode(key, "utf-8")
    )

    private suspend fun <T> withExceptionHandler(request: suspend () -> T) = try {
        request()
    } catch (e: q) {
        // Falls back to rethrowing the original HTTP exception when no app-specific exception can
        // be derived from it.
        throw e.toDonkeyApiException() ?: e
    }

    // Clears the disk cache on a background thread, then the memory caches on the main thread
    override suspend fun clearCache() {
        withContext(O_2.b) {
            // Glide's disk cache must not be cleared on the main thread, so this check fails fast
            // if the dispatcher ever runs the block there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalArgumentException("You must call this method on a background thread")
            }
            glide.o.f.a().clear()
        }
        // Memory caches are cleared only after the disk clear has finished, and on the main-thread
        // dispatcher rather than the background one.
        withContext(i7.q.a) {
            n_2.a()
            glide.q.e(0L)
            glide.p.E()
            glide.s.a()
        }
    }

    override suspend fun downloadFile(
        key: String,
        onDownloadProgressUpdated: (String, Int) -> Unit
    ) = withExceptionHandler {
        // The listener stays set only for this one request; the finally block detaches it even
        // when the download fails or is cancelled.
        try {
            downloadProgressInterceptor.setOnDownloadProgressUpdatedListener(onDownloadProgressUpdated)
            // The key is URL-encoded here, and the path parameter is declared encoded, so it is
            // not encoded a second time. For example "a b/c" is sent as "a+b%2Fc".
            api.getFile(URLEncoder.encode(key, "utf-8"))
        } finally {
            downloadProgressInterceptor.setOnDownloadProgressUpdatedListener(null)
        }
    }

    @Throws(UnsupportedEncodingException::class)
    override suspend fun loadImage(key: String) = glideRequestManager.loadImage(glideUrl(key))

    companion object {

        private const val baseUrl = "https://cdn.files.example"

        // A null key gives a null URL instead of throwing.
        fun fileUrl(key: String?) = key?.let {
            i_2(
                "$baseUrl/" + URLEncoder.encode(key, "utf-8")
            )
        }
    }
}
