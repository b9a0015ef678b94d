package app.quanonex.church.api.group

import retrofit2.http.GET
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.model.Group

/**
 * Retrofit implementation for [GroupsApi]
 */
@Keep
class GroupsApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), GroupsApi {

    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun getGroups(userId: String, canAnswer: Boolean, sortBy: GroupSortOption) =
        withExceptionHandler {
            api.getGroups(userId, canAnswer, sortBy)
        }

    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    /**
     * Retrofit API
     */
    interface Api {

        @GET("v1/groups")
        suspend fun getGroups(
            @Query("userId") userId: String,
            @Query("canAnswer") canAnswer: Boolean,
            @Query("sortBy") sortBy: GroupSortOption
        ): List<Group>
    }
}
