/*
 * Turns each group operation of GroupsApi into one call on a Retrofit interface against the
 * backend's v1/groups endpoints, and wraps every call in withExceptionHandler from BackendClient.
 * Ids travel in the path or the query. Members and admins are added through a UserIdBody, and
 * group images go as a multipart form of two files. The authorization interceptor is handed to
 * BackendClient and also kept here, so setAccessToken works on the same instance the client was
 * built with.
 */
package app.quanonex.church.api.group

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import android.content.res.Resources

import androidx.annotation.Keep

import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMember
import app.quanonex.church.model.Image

import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

/**
 * Retrofit implementation for [GroupsApi]
 */
@Keep
class GroupsApiImpl(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor(),
) : BackendClient(baseUrl, resources, authorizationInterceptor), GroupsApi {

    /**
     * Created once per client from the Retrofit instance that BackendClient provides. The
     * superclass constructor runs before this initializer, so retrofit is already available.
     */
    private val api: Api = retrofit.create(Api::class.java)

    /**
     * The filtered listing: all three values become query parameters of the same v1/groups
     * endpoint that the parameterless overload calls without any.
     */
    override suspend fun getGroups(userId: String, canAnswer: Boolean, sortBy: GroupSortOption) =
        withExceptionHandler {
            api.getGroups(userId, canAnswer, sortBy)
        }

    override suspend fun getGroups() = withExceptionHandler {
        api.getGroups()
    }

    override suspend fun getGroup(groupId: String) = withExceptionHandler {
        api.getGroup(groupId)
    }

    override suspend fun createGroup(body: UpdateGroupBody) = withExceptionHandler {
        api.createGroup(body)
    }

    override suspend fun updateGroup(groupId: String, body: UpdateGroupBody) = withExceptionHandler {
        api.updateGroup(groupId, body)
    }

    override suspend fun deleteGroup(groupId: String) = withExceptionHandler {
        api.deleteGroup(groupId)
    }

    /**
     * Both files go in one form request, the full image under the part name imageFile and the
     * thumbnail under thumbnailFile. Passing the two files in the wrong order would store each
     * under the other's part name.
     */
    override suspend fun updateGroupImage(groupId: String, fullSizeImage: File, thumbnailImage: File) =
        withExceptionHandler {
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataFile("imageFile", fullSizeImage)
                .addFormDataFile("thumbnailFile", thumbnailImage)
                .build()
            api.updateGroupImage(groupId, body)
        }

    /**
     * withAccessRequests is passed straight through as a query flag of the members listing.
     */
    override suspend fun getGroupMembers(groupId: String, withAccessRequests: Boolean) = withExceptionHandler {
        api.getGroupMembers(groupId, withAccessRequests)
    }

    /**
     * The user id goes in a JSON body, unlike deleteGroupMember, which names the user in the URL
     * path.
     */
    override suspend fun addGroupMember(groupId: String, userId: String) = withExceptionHandler {
        api.addGroupMember(groupId, UserIdBody(userId))
    }

    override suspend fun deleteGroupMember(groupId: String, userId: String) = withExceptionHandler {
        api.deleteGroupMember(groupId, userId)
    }

    /**
     * Uses the same body shape as addGroupMember but posts to the admins collection. The Retrofit
     * method returns nothing, so this method returns nothing either.
     */
    override suspend fun makeGroupAdmin(groupId: String, userId: String) = withExceptionHandler {
        api.makeGroupAdmin(groupId, UserIdBody(userId))
    }

    /**
     * No user id is sent, only the group is named, and the reply is the updated Group;
     * withdrawAccessRequest has the same shape with DELETE.
     */
    override suspend fun requestAccess(groupId: String) = withExceptionHandler {
        api.requestAccess(groupId)
    }

    override suspend fun withdrawAccessRequest(groupId: String) = withExceptionHandler {
        api.withdrawAccessRequest(groupId)
    }

    /**
     * Acts on another user's pending request: both ids go in the path and no body is sent.
     * denyAccess follows the same shape.
     */
    override suspend fun grantAccess(groupId: String, userId: String) = withExceptionHandler {
        api.grantAccess(groupId, userId)
    }

    override suspend fun denyAccess(groupId: String, userId: String) = withExceptionHandler {
        api.denyAccess(groupId, userId)
    }

    /**
     * Only this client's interceptor is updated. A client built with its own default interceptor
     * keeps its own token.
     */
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

        @GET("v1/groups")
        suspend fun getGroups(): List<Group>

        @GET("v1/groups/{groupId}")
        suspend fun getGroup(@Path("groupId") groupId: String): Group

        @POST("v1/groups")
        suspend fun createGroup(@Body body: UpdateGroupBody): Group

        @PATCH("v1/groups/{groupId}")
        suspend fun updateGroup(@Path("groupId") groupId: String, @Body body: UpdateGroupBody): Group

        @DELETE("v1/groups/{groupId}")
        suspend fun deleteGroup(@Path("groupId") groupId: String)

        /**
         * Takes a raw RequestBody so that updateGroupImage can supply a MultipartBody, whose own
         * content type is then used for the request.
         */
        @PUT("v1/groups/{groupId}/image")
        suspend fun updateGroupImage(@Path("groupId") groupId: String, @Body body: RequestBody): Image

        @GET("v1/groups/{groupId}/members")
        suspend fun getGroupMembers(
            @Path("groupId") groupId: String,
            @Query("withAccessRequests") withAccessRequests: Boolean
        ): List<GroupMember>

        @POST("v1/groups/{groupId}/members")
        suspend fun addGroupMember(@Path("groupId") groupId: String, @Body userIdBody: UserIdBody): GroupMember

        @DELETE("v1/groups/{groupId}/members/{userId}")
        suspend fun deleteGroupMember(@Path("groupId") groupId: String, @Path("userId") userId: String)

        @POST("v1/groups/{groupId}/admins")
        suspend fun makeGroupAdmin(@Path("groupId") groupId: String, @Body userIdBody: UserIdBody)

        @POST("v1/groups/{groupId}/access-requests")
        suspend fun requestAccess(@Path("groupId") groupId: String): Group

        @DELETE("v1/groups/{groupId}/access-requests")
        suspend fun withdrawAccessRequest(@Path("groupId") groupId: String): Group

        @POST("v1/groups/{groupId}/access-requests/{userId}/grant")
        suspend fun grantAccess(@Path("groupId") groupId: String, @Path("userId") userId: String)

        @POST("v1/groups/{groupId}/access-requests/{userId}/deny")
        suspend fun denyAccess(@Path("groupId") groupId: String, @Path("userId") userId: String)
    }
}
