package app.quanonex.church.main.giving.selectaction

import android.content.res.Resources
import app.quanonex.church.R
import app.quanonex.church.model.PostFundraiser

/**
 * What a giving post asks for: a gift to the church's charities, or, with a fundraiser, to that
 * fundraiser.
 */
data class GivingAction(
    val fundraiser: PostFundraiser? = null,
)

/**
 * The message a giving post starts with.
 */
fun GivingAction.postMessage(resources: Resources): String =
    fundraiser?.let { resources.getString(R.string.giving_action_fundraiser_post_message, it.name) }
        ?: resources.getString(R.string.giving_action_charities_post_message)
