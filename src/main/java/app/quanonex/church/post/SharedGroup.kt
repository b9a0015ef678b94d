package app.quanonex.church.post

import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMemberState
import app.quanonex.church.model.Image

/**
 * A group shared in a post, with the signed-in user's membership of it. isDeleted is set once the
 * group is gone; isRequestingOrWithdrawingAccess while such a request runs.
 */
data class SharedGroup(
    val id: String,
    val name: String,
    val description: String? = null,
    val image: Image? = null,
    val groupMemberState: GroupMemberState? = null,
    val isDeleted: Boolean = false,
    val isRequestingOrWithdrawingAccess: Boolean = false,
)

/**
 * A newly shared group starts not deleted and with no request running; the membership is taken as
 * the group holds it.
 */
fun Group.toSharedGroup() = SharedGroup(
    id = _id,
    name = name,
    description = description,
    image = image,
    groupMemberState = groupMemberState,
)
