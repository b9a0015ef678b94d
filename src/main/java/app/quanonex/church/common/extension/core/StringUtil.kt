package app.quanonex.church.common.extension.core

import android.text.SpannableString

import androidx.core.util.PatternsCompat

import java.math.BigInteger
import java.util.regex.Pattern

fun String?.isNotNullOrBlank(): Boolean = !isNullOrBlank()

fun String.isEmail(): Boolean = PatternsCompat.EMAIL_ADDRESS.matcher(this).matches()

/**
 * Whether the whole string matches [pattern].
 */
fun String.matches(pattern: Pattern): Boolean = pattern.matcher(this).matches()

fun String.toSpannableString(): SpannableString = SpannableString(this)

/**
 * Checks an IBAN the ISO 13616 way: the first four characters are moved to the end, every letter
 * becomes two digits (A = 10 ... Z = 35), and the resulting number must leave 1 when divided by
 * 97. Spaces are ignored, e.g. "NL91 ABNA 0417 1643 00" is valid.
 */
fun String.isValidIban(): Boolean {
    val iban = replace(" ", "").uppercase()
    // Fewer than five characters, or any character besides a digit or letter, fails before the
    // number is built.
    if (iban.length < 5 || !iban.all { it in '0'..'9' || it in 'A'..'Z' }) return false
    val rearranged = iban.substring(4) + iban.substring(0, 4)
    // E.g. 'N' becomes "23"; the number is far too long for a Long, hence BigInteger.
    val digits = rearranged.map { if (it.isDigit()) it.toString() else (it - 'A' + 10).toString() }.joinToString("")
    return BigInteger(digits).mod(BigInteger.valueOf(97)) == BigInteger.ONE
}

fun Boolean.implies(other: Boolean): Boolean = !this || other
