package app.quanonex.church.model

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException

/**
 * Checks the amount typed on the keyboard, in the device's number format (shown with at most two
 * decimals). validate returns the input when it is accepted and throws when the amount exceeds
 * 7500; currentAmountInput is the last accepted input.
 */
class AmountInputValidator {

    val decimalFormat: DecimalFormat = (NumberFormat.getNumberInstance() as DecimalFormat).apply {
        maximumFractionDigits = 2
        // Grouping separators are neither written nor read as part of the number.
        isGroupingUsed = false
    }

    val decimalSeparator: Char
        get() = decimalFormat.decimalFormatSymbols.decimalSeparator

    var currentAmountInput: String = ""
        private set

    @Throws(ParseException::class, IllegalArgumentException::class)
    fun validate(input: String): String {
        // Empty input is accepted, so the field can be cleared.
        if (input.isNotEmpty()) {
            // parse reads the longest valid prefix, so "12abc" is taken as 12. Input that does not
            // start with a number throws ParseException.
            val amount = decimalFormat.parse(input)!!.toDouble()
            require(amount <= MAXIMUM_AMOUNT) { "$amount exceeds the maximum amount $MAXIMUM_AMOUNT" }
        }
        // Only reached when the amount passed, so rejected input leaves the previous value.
        currentAmountInput = input
        return input
    }

    companion object {
        const val MAXIMUM_AMOUNT = 7500.0
    }
}
