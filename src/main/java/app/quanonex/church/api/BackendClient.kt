package app.quanonex.church.api

import android.content.res.Resources

import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.extension.retrofit.toDonkeyApiException
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.toRequestBody

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import java.io.File
import java.net.URLConnection

/**
 * Base of the backend clients: one Retrofit per client on the given base URL (which must end with
 * "/"), with the app data headers and, when given, the authorization header.
 */
abstract class BackendClient(
    baseUrl: String,
    resources: Resources,
    authorizationInterceptor: AuthorizationInterceptor? = null
) {

    val retrofit: Retrofit = OkHttpClient.Builder()
        .apply {
            // Interceptors run in the order they are added: app data headers, then authorization,
            // then the no-content mapping.
            addInterceptor(AppDataInterceptor(resources))
            authorizationInterceptor?.let { addInterceptor(it) }
            // 204 and 205 become empty 200 responses, so calls that return a ResponseBody get one.
            addInterceptor(NoContentInterceptor())
        }
        .build()
        .let { client ->
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
        }

    /**
     * Rethrows an HTTP error as the matching [DonkeyApiException] when its error body can be read,
     * otherwise as it is.
     */
    suspend fun <T> withExceptionHandler(block: suspend () -> T): T = try {
        // Only HttpException is mapped; network and JSON errors pass through unchanged.
        block()
    } catch (e: HttpException) {
        throw e.toDonkeyApiException() ?: e
    }

    /**
     * Adds each PDF as a "pdfFiles" part and its thumbnail as a "pdfThumbnailFiles" part, in the
     * same order.
     */
    protected fun MultipartBody.Builder.addFormDataPdfFiles(localPdfFiles: List<LocalPdfFile>): MultipartBody.Builder {
        // The two kinds of parts match by position: the n-th thumbnail part belongs to the n-th
        // PDF part.
        localPdfFiles.forEach {
            addFormDataFile("pdfFiles", it.file)
            addFormDataFile("pdfThumbnailFiles", it.thumbnailFile)
        }
        return this
    }

    /**
     * Each image as an "imageFiles" part; each video as a "videoFiles" part and its thumbnail as a
     * "videoThumbnailFiles" part, in the same order.
     */
    protected fun MultipartBody.Builder.addFormDataFiles(
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>
    ): MultipartBody.Builder {
        // All image parts come before any video part.
        localImageFiles.forEach { addFormDataFile("imageFiles", it) }
        // A video and its thumbnail match by position, the same way as the PDFs.
        localVideoFiles.forEach {
            addFormDataFile("videoFiles", it.file)
            addFormDataFile("videoThumbnailFiles", it.thumbnailFile)
        }
        return this
    }

    /**
     * Adds each PDF that is already on the server as a "pdfs" part holding its JSON, so an update
     * keeps it.
     */
    protected fun MultipartBody.Builder.addFormDataPdfs(remotePdfs: List<RemotePdf>): MultipartBody.Builder {
        // Each PDF is converted by its own toRequestBody, so its JSON fields come from the model.
        remotePdfs.forEach {
            addFormDataPart("pdfs", it.toRequestBody())
        }
        return this
    }

    /**
     * Adds a file part, typed from its name's extension (e.g. "a.pdf" as application/pdf).
     */
    protected fun MultipartBody.Builder.addFormDataFile(name: String, file: File): MultipartBody.Builder =
        addFormDataPart(
            name,
            file.name,
            file.asRequestBody(URLConnection.guessContentTypeFromName(file.name)?.toMediaTypeOrNull())
        )
}
