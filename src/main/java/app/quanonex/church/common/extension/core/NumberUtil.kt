package app.quanonex.church.common.extension.core

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats the amount in euros for the current locale, e.g. 7500 gives "€ 7.500,00" in Dutch.
 */
fun Number.formatAsCurrency(): String =
    NumberFormat.getCurrencyInstance(Locale.getDefault())
        .apply { currency = Currency.getInstance("EUR") }
        .format(this)

/**
 * Formats the number with exactly [digits] fraction digits and no grouping, e.g. 12.5 gives
 * "12,50" in Dutch. With [hideZeroFractionDigits] a whole number has no fraction, e.g. "12".
 */
fun Double.formatWithDigits(digits: Int, hideZeroFractionDigits: Boolean): String {
    // A value like 12.0 leaves no remainder and drops its fraction; 12.5 keeps [digits].
    val fractionDigits = if (hideZeroFractionDigits && this % 1.0 == 0.0) 0 else digits
    return NumberFormat.getNumberInstance(Locale.getDefault())
        .apply {
            // No grouping, so 1234.5 gives "1234,50" rather than "1.234,50" in Dutch.
            isGroupingUsed = false
            minimumFractionDigits = fractionDigits
            maximumFractionDigits = fractionDigits
        }
        .format(this)
}
