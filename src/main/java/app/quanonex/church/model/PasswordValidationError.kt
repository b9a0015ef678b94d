/*
 * Checks a new password against four rules and names the first rule it breaks.
 */
package app.quanonex.church.model

enum class PasswordValidationError {
    MUST_CONTAIN_AT_LEAST_EIGHT_CHARACTERS,
    MUST_CONTAIN_DIGITS,
    WHITE_SPACE_NOT_ALLOWED,
    MUST_CONTAIN_CHARACTERS,
    NONE,
}

/**
 * Returns the first rule the password breaks, in the order of PasswordValidationError, or NONE.
 */
class PasswordValidator {

    fun validate(password: String): PasswordValidationError {
        return when {
            // Because the checks run in order, "pass 123" has eight characters and a digit, so it
            // fails on its space; "12345678" passes the first three checks but has no letter.
            password.length < 8 -> PasswordValidationError.MUST_CONTAIN_AT_LEAST_EIGHT_CHARACTERS
            password.none { it.isDigit() } -> PasswordValidationError.MUST_CONTAIN_DIGITS
            password.any { it.isWhitespace() } -> PasswordValidationError.WHITE_SPACE_NOT_ALLOWED
            password.none { it.isLetter() } -> PasswordValidationError.MUST_CONTAIN_CHARACTERS
            else -> PasswordValidationError.NONE
        }
    }
}
