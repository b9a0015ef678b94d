package app.quanonex.church.addgroupmember

import android.net.Uri
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.model.Group
import app.quanonex.church.model.LocalImage

/**
 * Adds members to an existing group, or, without a group, to the group drafted on the create
 * page (name, description, flags and picture), which is created on the member page.
 */
data class AddGroupMemberParameters(
    val transitionType: TransitionType,
    val group: Group? = null,
    val groupName: String? = null,
    val description: String? = null,
    val isStart: Boolean = false,
    val isRestricted: Boolean = false,
    val edittedImage: LocalImage? = null,
    val edittedCroppedImage: Uri? = null,
)
