package app.quanonex.church.search.models

import app.quanonex.church.model.Group
import app.quanonex.church.model.Image
import app.quanonex.church.model.isApprovedMember

/**
 * A group as the search page lists it; isMember is true for an approved member.
 */
data class SearchGroup(
    val id: String,
    val name: String,
    val image: Image?,
    val isMember: Boolean,
)

/**
 * Membership is only what isApprovedMember reports, so any other state counts as not a member.
 */
fun Group.toSearchGroup() = SearchGroup(
    id = _id,
    name = name,
    image = image,
    isMember = isApprovedMember(),
)
