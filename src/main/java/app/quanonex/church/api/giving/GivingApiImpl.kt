/*
 * Talks to the giving endpoints through the inner Retrofit interface. Each call is wrapped in
 * withExceptionHandler, so HTTP errors come back as API exceptions where the body can be read.
 * Creating and updating a fundraiser build a multipart form with the base class helpers and wrap
 * it in ProgressRequestBody, so upload progress is reported in percents. The access token lives in
 * the authorization interceptor handed to the base client, so setAccessToken changes the header on
 * every later request of this client.
 */
package app.quanonex.church.api.giving

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.api.LocalPdfFile
import app.quanonex.church.api.LocalVideoFile
import app.quanonex.church.api.ProgressRequestBody
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.model.Bank
import app.quanonex.church.model.Charity
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.Image
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.Video

import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

/**
 * Retrofit implementation for [GivingApi]
 */
@Keep
class GivingApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), GivingApi {

    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun getBalance() = withExceptionHandler {
        api.getBalance()
    }

    override suspend fun getBanks() = withExceptionHandler {
        api.getBanks()
    }

    /**
     * Retrofit leaves out a null query value, so a null from sends no from parameter.
     */
    override suspend fun getHistory(from: String?) = withExceptionHandler {
        api.getHistory(from)
    }

    override suspend fun getTaxOverview() = withExceptionHandler {
        api.getTaxOverview()
    }

    override suspend fun getCharities() = withExceptionHandler {
        api.getCharities()
    }

    override suspend fun getFundraisers() = withExceptionHandler {
        api.getFundraisers()
    }

    override suspend fun createFundraiser(
        name: String,
        description: String,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        linkPreviews: List<LinkPreview>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Fundraiser = withExceptionHandler {
        // Parts go in this order: name, description, link previews, images, then each video with
        // its thumbnail, then each PDF with its thumbnail. Example: one image and one PDF give
        // name, description, imageFiles, pdfFiles, pdfThumbnailFiles.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataFundraiser(name, description, linkPreviews)
            .addFormDataFiles(localImageFiles, localVideoFiles)
            .addFormDataPdfFiles(localPdfFiles)
            .build()
        api.createFundraiser(ProgressRequestBody(body, onUploadProgressUpdatedListener))
    }

    override suspend fun updateFundraiser(
        fundraiser: Fundraiser,
        localImageFiles: List<File>,
        localVideoFiles: List<LocalVideoFile>,
        localPdfFiles: List<LocalPdfFile>,
        onUploadProgressUpdatedListener: (Int) -> Unit,
    ): Fundraiser = withExceptionHandler {
        // Existing images and videos are sent back as their own JSON parts first. The text fields
        // follow, then the existing PDFs, and the new files come last.
        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            fundraiser.images.forEach { addFormDataPart("images", moshi.adapter(Image::class.java).toJson(it)) }
            fundraiser.videos.forEach { addFormDataPart("videos", moshi.adapter(Video::class.java).toJson(it)) }
        }
            .addFormDataFundraiser(fundraiser.name, fundraiser.description, fundraiser.linkPreviews)
            .addFormDataPdfs(fundraiser.pdfs)
            .addFormDataFiles(localImageFiles, localVideoFiles)
            .addFormDataPdfFiles(localPdfFiles)
            .build()
        // The fundraiser's _id selects the record; progress is reported as the body is written.
        api.updateFundraiser(fundraiser._id, ProgressRequestBody(body, onUploadProgressUpdatedListener))
    }

    override fun setAccessToken(accessToken: String?) {
        // This is the same interceptor instance the base client added, so the token reaches these
        // requests.
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * The text fields of a fundraiser; each link preview goes as a "linkPreviews" part holding its
     * JSON.
     */
    private fun MultipartBody.Builder.addFormDataFundraiser(
        name: String,
        description: String,
        linkPreviews: List<LinkPreview>
    ): MultipartBody.Builder {
        addFormDataPart("name", name)
        addFormDataPart("description", description)
        // Each preview is its own part under the same name, in list order; an empty list adds
        // none.
        linkPreviews.forEach {
            addFormDataPart("linkPreviews", moshi.adapter(LinkPreview::class.java).toJson(it))
        }
        return this
    }

    /**
     * Retrofit API
     */
    interface Api {

        /**
         * Paths are relative to the base URL, which must end with "/".
         */
        @GET("v1/giving/balance")
        suspend fun getBalance(): BalanceResponse

        @GET("v1/giving/banks")
        suspend fun getBanks(): List<Bank>

        /**
         * A missing from asks for the first page.
         */
        @GET("v1/giving/history")
        suspend fun getHistory(@Query("from") from: String?): GivingHistoryResponse

        @GET("v1/giving/tax-overview")
        suspend fun getTaxOverview(): TaxOverviewResponse

        @GET("v1/giving/charities")
        suspend fun getCharities(): List<Charity>

        @GET("v1/giving/fundraisers")
        suspend fun getFundraisers(): List<Fundraiser>

        @POST("v1/giving/fundraisers")
        suspend fun createFundraiser(@Body body: RequestBody): Fundraiser

        @PATCH("v1/giving/fundraisers/{fundraiserId}")
        suspend fun updateFundraiser(@Path("fundraiserId") fundraiserId: String, @Body body: RequestBody): Fundraiser
    }
}
