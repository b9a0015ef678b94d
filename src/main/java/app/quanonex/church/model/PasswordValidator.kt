/*
 * Maps each password validation error to its localized message from string resources, so the UI
 * can show why a password was rejected.
 */
package app.quanonex.church.model

import android.content.Context

import app.quanonex.church.R

fun PasswordValidationError.toString(context: Context): String? {
    return when (this) {
        PasswordValidationError.MUST_CONTAIN_AT_LEAST_EIGHT_CHARACTERS ->
            context.getString(R.string.error_must_contain_at_least_eight_characters)
        PasswordValidationError.MUST_CONTAIN_DIGITS ->
            context.getString(R.string.error_must_contain_digits)
        PasswordValidationError.WHITE_SPACE_NOT_ALLOWED ->
            context.getString(R.string.error_white_space_not_allowed)
        PasswordValidationError.MUST_CONTAIN_CHARACTERS ->
            context.getString(R.string.error_must_contain_characters)
        // NONE means the password passed, so there is no message and callers get null.
        PasswordValidationError.NONE -> null
    }
}
