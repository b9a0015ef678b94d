/*
 * Turns a not-found backend error into a localized message: the error code's type selects a string
 * for the missing entity, such as a user, group, post or event, and any other or unknown code gets
 * the shared default message.
 */
package app.quanonex.church.api

import android.content.Context
import app.quanonex.church.R
import retrofit2.Response

class NotFoundException(
    response: Response<*>,
    errorBody: DonkeyApiErrorBody
) : DonkeyApiException(response, errorBody) {

    override fun localizedMessage(context: Context): String {
        return context.getString(
            when (type) {
                // The signed-in-user and any-user cases share one message; a code with no matching
                // type makes type null, so it reaches the else branch.
                DonkeyApiErrorTypes.SIGNED_IN_USER_NOT_FOUND,
                DonkeyApiErrorTypes.USER_NOT_FOUND -> R.string.error_user_not_found_exception
                DonkeyApiErrorTypes.GROUP_NOT_FOUND -> R.string.error_group_not_found_exception
                DonkeyApiErrorTypes.GROUP_MEMBER_NOT_FOUND -> R.string.error_group_member_not_found_exception
                DonkeyApiErrorTypes.POST_NOT_FOUND -> R.string.error_post_not_found_exception
                DonkeyApiErrorTypes.COMMENT_NOT_FOUND -> R.string.error_comment_not_found_exception
                DonkeyApiErrorTypes.CHARITY_NOT_FOUND -> R.string.error_charity_not_found_exception
                DonkeyApiErrorTypes.FUNDRAISER_NOT_FOUND -> R.string.error_fundraiser_not_found_exception
                DonkeyApiErrorTypes.FILE_NOT_FOUND -> R.string.error_file_not_found_exception
                DonkeyApiErrorTypes.EVENT_NOT_FOUND -> R.string.error_event_not_found_exception
                else -> R.string.default_donkey_api_exception_localized_message
            }
        )
    }
}
