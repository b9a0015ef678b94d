package app.quanonex.church.api.giving.paymentMethods

import androidx.annotation.Keep

import app.quanonex.church.model.PaymentMethod

/**
 * Api for the payment methods that can be used to give
 */
@Keep
interface PaymentMethodsApi {

    /**
     * The payment methods the signed-in user can give with.
     */
    suspend fun getPaymentMethods(): List<PaymentMethod>
}
