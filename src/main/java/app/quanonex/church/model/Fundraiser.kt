package app.quanonex.church.model

import android.content.res.Resources
import app.quanonex.church.R
import java.text.NumberFormat
import java.util.Currency

/**
 * numberOfDirectDebitTerms is null when the fundraiser takes no direct debit.
 */
data class Fundraiser(
    val _id: String,
    val name: String,
    val description: String,
    val images: List<Image>,
    val videos: List<Video>,
    val pdfs: List<RemotePdf>,
    val linkPreviews: List<LinkPreview>,
    val numberOfDirectDebitTerms: Int?,
)

/**
 * The fundraiser a giving post asks to give to.
 */
data class PostFundraiser(
    val _id: String,
    val name: String,
)

/**
 * The name "DEFAULT_CHARITY" stands for the church itself.
 */
data class Charity(
    val id: String,
    val name: String,
) {
    fun getName(resources: Resources): String {
        // An exact, case-sensitive match. The church shows under the app's name.
        return if (name == "DEFAULT_CHARITY") {
            resources.getString(R.string.app_name)
        } else {
            name
        }
    }
}

data class CharityDonation(
    val charity: Charity,
    val amount: Double,
)

data class Bank(
    val name: String,
    val bic: String,
)

/**
 * The bank code: the first four letters of the BIC, "INGB" for "INGBNL2A".
 */
val Bank.code: String
    get() = bic.take(4)

enum class TransactionType {
    CONTRIBUTION,
    BALANCE_DEPOSIT,
}

enum class PaymentStatus {
    NONE,
    IN_PROGRESS,
    PAID,
}

/**
 * "€ 0,29 + 1,5%" in the device's number format; a null part is left out, so both null gives "".
 */
fun formatTransactionCosts(amount: Double?, percentage: Double?): String {
    // Always euros, laid out as the device locale lays out currency.
    val currencyFormat = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("EUR") }
    // The percentage gets at most two decimals, so 1.456 shows as 1.46.
    val percentageFormat = NumberFormat.getNumberInstance().apply { maximumFractionDigits = 2 }
    return listOfNotNull(
        amount?.let { currencyFormat.format(it) },
        percentage?.let { percentageFormat.format(it) + "%" },
    ).joinToString(" + ")
}
