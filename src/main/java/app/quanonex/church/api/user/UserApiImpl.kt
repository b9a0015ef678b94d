/*
 * Talks to the users endpoints of the backend through Retrofit. Each UserApi method runs one call
 * of the nested Api interface inside withExceptionHandler, which it inherits from BackendClient.
 * The authorization interceptor is handed to the base client at construction and also kept here,
 * so setAccessToken can change the token on the same instance later. The image upload is the only
 * method that builds its own request body, as a multipart form.
 */
package app.quanonex.church.api.user

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.api.giving.BalanceResponse
import app.quanonex.church.model.Image
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.UpdateUserProperties
import app.quanonex.church.model.User
import app.quanonex.church.user.MinimalUser

import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

/**
 * Retrofit implementation for [UserApi]
 */
@Keep
class UserApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), UserApi {

    /**
     * Built once at construction from the base client's retrofit instance. Every call below goes
     * through this proxy, whose methods send the request their annotations describe.
     */
    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun getSignedInUser() = withExceptionHandler {
        api.getSignedInUser()
    }

    override suspend fun updateSignedInUser(updateUserProperties: UpdateUserProperties) = withExceptionHandler {
        api.updateSignedInUser(updateUserProperties)
    }

    override suspend fun updateSignedInUserImage(fullSizePhoto: File, thumbnailFile: File) = withExceptionHandler {
        // A form with two file parts: the full-size photo under imageFile and the thumbnail under
        // thumbnailFile. These are the field names the PUT below sends.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataFile("imageFile", fullSizePhoto)
            .addFormDataFile("thumbnailFile", thumbnailFile)
            .build()
        api.updateSignedInUserImage(body)
    }

    override suspend fun getUser(userId: String) = withExceptionHandler {
        api.getUser(userId)
    }

    /**
     * The flag goes out as a query parameter, so false requests v1/users?isApproved=false.
     */
    override suspend fun getUsers(isApproved: Boolean) = withExceptionHandler {
        api.getUsers(isApproved)
    }

    override suspend fun deleteUser(userId: String) = withExceptionHandler {
        api.deleteUser(userId)
    }

    override suspend fun getBalance(userId: String) = withExceptionHandler {
        api.getBalance(userId)
    }

    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * Retrofit API
     */
    interface Api {

        @GET("v1/users/me")
        suspend fun getSignedInUser(): SignedInUser

        @PATCH("v1/users/me")
        suspend fun updateSignedInUser(@Body updateUserProperties: UpdateUserProperties): SignedInUser

        @PUT("v1/users/me/image")
        suspend fun updateSignedInUserImage(@Body body: RequestBody): Image

        @GET("v1/users/{userId}")
        suspend fun getUser(@Path("userId") userId: String): User

        @GET("v1/users")
        suspend fun getUsers(@Query("isApproved") isApproved: Boolean): List<MinimalUser>

        /**
         * No return type: a successful delete yields Unit and its response body is not read into
         * any type.
         */
        @DELETE("v1/users/{userId}")
        suspend fun deleteUser(@Path("userId") userId: String)

        @GET("v1/users/{userId}/balance")
        suspend fun getBalance(@Path("userId") userId: String): BalanceResponse
    }
}
