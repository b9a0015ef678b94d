package app.quanonex.church.main.giving

import android.widget.TextView

/**
 * A block of explanation on a giving information page. An attributed title is built for the text
 * view that shows it and takes the place of the plain title.
 */
data class GivingInfoItem(
    val title: String? = null,
    val description: String? = null,
    val attributedTitle: ((TextView) -> CharSequence)? = null
)
