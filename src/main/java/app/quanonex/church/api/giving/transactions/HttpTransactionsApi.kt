/*
 * Creates and reads giving transactions over Retrofit, sending every request through an
 * authorization interceptor that is shared with BackendClient and whose access token
 * setAccessToken replaces.
 */
package app.quanonex.church.api.giving.transactions

import android.content.res.Resources
import androidx.annotation.Keep
import app.quanonex.church.api.AuthorizationInterceptor
import app.quanonex.church.api.BackendClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit implementation for [TransactionsApi]
 */
@Keep
class HttpTransactionsApi(
    baseUrl: String,
    resources: Resources,
    private val authorizationInterceptor: AuthorizationInterceptor = AuthorizationInterceptor()
) : BackendClient(baseUrl, resources, authorizationInterceptor), TransactionsApi {
    private val api: Api = retrofit.create(Api::class.java)

    /**
     * Posts the whole list as one request body, so several transactions are created by a single
     * call.
     */
    override suspend fun createTransactions(transactions: List<CreateTransactionBody>): CreateTransactionsResponse {
        return withExceptionHandler {
            api.createTransactions(transactions)
        }
    }

    /**
     * Retrofit leaves externalTransactionKey out of the URL when it is null and repeats
     * transactionIds[] once per id, so two ids give transactionIds[]=a&transactionIds[]=b, while
     * an empty list adds nothing.
     */
    override suspend fun getTransactions(
        externalTransactionKey: String?,
        transactionIds: List<String>
    ): GetTransactionsResponse {
        return withExceptionHandler {
            api.getTransactions(externalTransactionKey, transactionIds)
        }
    }

    /**
     * This is the same interceptor instance that was handed to BackendClient, so requests made
     * after this call go through an interceptor holding the new token.
     */
    override fun setAccessToken(accessToken: String?) {
        authorizationInterceptor.setAccessToken(accessToken)
    }

    interface Api {
        @POST("v1/giving/transactions")
        suspend fun createTransactions(@Body transactions: List<CreateTransactionBody>): CreateTransactionsResponse

        @GET("v1/giving/transactions")
        suspend fun getTransactions(
            @Query("externalTransactionKey") externalTransactionKey: String?,
            @Query("transactionIds[]") transactionIds: List<String>
        ): GetTransactionsResponse
    }
}
