package app.quanonex.church.api.file

import com.bumptech.glide.load.model.GlideUrl
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Path
import android.content.res.Resources
import android.os.Looper
import androidx.annotation.Keep
import app.quanonex.church.api.AppDataInterceptor
import app.quanonex.church.api.DownloadProgressInterceptor
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.retrofit.toDonkeyApiException
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import retrofit2.Retrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@Keep
class FileApiImpl(
    private val glide: Glide,
    private val glideRequestManager: RequestManager,
    resources: Resources
) : FileApi {

    interface Api {
        @GET("{key}")
        suspend fun getFile(@Path(value = "key", encoded = true) key: String): ResponseBody
    }

    private val downloadProgressInterceptor = DownloadProgressInterceptor()

    private val api = OkHttpClient.Builder()
        .apply {
            addInterceptor(AppDataInterceptor(resources))
            addInterceptor(downloadProgressInterceptor)
        }
        .build()
        .let { client ->
            // Builds the REST client for the file host on top of the HTTP client above
            Retrofit.Builder()
                .apply {
                    baseUrl(baseUrl)
                    client(client)
                }
                .build()
                .create<Api>(Api::class.java)
        }

    @Throws(UnsupportedEncodingException::class)
    private fun glideUrl(key: String) = GlideUrl(
        "$baseUrl/" + URLEncoder.encode(key, "utf-8")
    )

    private suspend fun <T> withExceptionHandler(request: suspend () -> T) = try {
        request()
    } catch (e: HttpException) {
        // Falls back to rethrowing the original HTTP exception when no app-specific exception can
        // be derived from it.
        throw e.toDonkeyApiException() ?: e
    }

    // Clears the disk cache on a background thread, then the memory caches on the main thread
    override suspend fun clearCache() {
        withContext(Dispatchers.IO) {
            // Glide's disk cache must not be cleared on the main thread, so this check fails fast
            // if the dispatcher ever runs the block there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalArgumentException("You must call this method on a background thread")
            }
            glide.clearDiskCache()
        }
        // Memory caches are cleared only after the disk clear has finished, and on the main-thread
        // dispatcher rather than the background one.
        withContext(Dispatchers.Main) {
            glide.clearMemory()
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
            GlideUrl(
                "$baseUrl/" + URLEncoder.encode(key, "utf-8")
            )
        }
    }
}
