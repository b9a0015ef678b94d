/*
 * Holds the url string returned for a payment.
 */
package app.quanonex.church.repository

data class PaymentUrlResponse(
    val url: String
)
