/*
 * Fetches the list of payment methods from the backend by having Retrofit generate a client for
 * the nested Api interface and passing each call through the inherited withExceptionHandler.
 */
package app.quanonex.church.api.giving.paymentMethods

import android.content.res.Resources
import androidx.annotation.Keep
import app.quanonex.church.api.BackendClient
import app.quanonex.church.model.PaymentMethod
import retrofit2.http.GET

/**
 * Retrofit implementation for [PaymentMethodsApi]
 */
@Keep
class HttpPaymentMethodsApi(baseUrl: String, resources: Resources) : BackendClient(baseUrl, resources), PaymentMethodsApi {
    /**
     * Built once per instance from the inherited retrofit.
     */
    private val api: Api = retrofit.create(Api::class.java)

    override suspend fun getPaymentMethods(): List<PaymentMethod> {
        return withExceptionHandler {
            api.getPaymentMethods()
        }
    }

    interface Api {
        @GET("v1/giving/payment-methods")
        suspend fun getPaymentMethods(): List<PaymentMethod>
    }
}
