/*
 * Binds the two kinds of member list row: a plain text section title, and a member row with
 * avatar, name, info line and an optional action menu. The member row accepts either a group
 * detail member model, which it converts into an approved user model, or that model directly, so
 * both pages share one drawing path. Menu choices are reported through two nullable callbacks that
 * the owning list sets after each bind.
 */
package app.quanonex.church.group.memberlist

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import app.quanonex.church.R
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.android.getString
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.group.detail.GroupDetailMemberViewModel
import app.quanonex.church.user.approvedusers.ApprovedUserSectionViewModel
import app.quanonex.church.user.approvedusers.ApprovedUserViewModel

/**
 * The title above a section of members.
 */
class GroupMemberListSectionRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    /**
     * The row's root view must be a TextView; the cast fails otherwise.
     */
    fun updateWith(viewModel: ApprovedUserSectionViewModel) {
        (itemView as TextView).text = viewModel.title
    }
}

/**
 * One member, in the member list and in the member preview of the group detail page. The action button opens the admin actions (make admin, remove) that the signed-in
 * user may take; it is hidden when there are none or the row shows the user himself.
 */
class GroupMemberListUserRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    /**
     * Set by the owner after binding; while it is null, the menu choice does nothing.
     */
    var onMakeGroupAdminButtonClicked: (() -> Unit)? = null
    var onDeleteGroupMemberButtonClicked: (() -> Unit)? = null

    private val imageView: ImageView = itemView.findViewById(R.id.groupMemberListUserRowImageView)
    private val nameTextView: TextView = itemView.findViewById(R.id.groupMemberListUserRowNameTextView)
    private val infoTextView: TextView = itemView.findViewById(R.id.groupMemberListUserRowInfoTextView)
    private val actionButton: ImageButton = itemView.findViewById(R.id.groupMemberListUserRowActionButton)

    /**
     * Checking does not apply on this path, so the converted model is neither checkable nor
     * checked.
     */
    fun updateWith(viewModel: GroupDetailMemberViewModel, canMakeGroupAdmin: Boolean, canDeleteGroupMember: Boolean) =
        updateWith(
            ApprovedUserViewModel(
                user = viewModel.minimalUser,
                isSignedInUser = viewModel.isSignedInUser,
                isFirstItem = viewModel.isFirst,
                isLastItem = viewModel.isLast,
                isCheckable = false,
                isChecked = false,
                isGroupAdmin = viewModel.isAdmin,
            ),
            canMakeGroupAdmin,
            canDeleteGroupMember,
        )

    fun updateWith(viewModel: ApprovedUserViewModel, canMakeGroupAdmin: Boolean, canDeleteGroupMember: Boolean) {
        val user = viewModel.user
        hasDivider = !viewModel.isLastItem
        // The placeholder is set first, so a recycled row does not keep the previous member's
        // picture when no thumbnail URL comes back.
        imageView.setImageResource(R.drawable.ic_profile_avatar_user)
        FileApiImpl.fileUrl(user.image?.thumbnailKey)?.let { imageView.loadThumbnail(it) }
        nameTextView.text = "${user.firstName} ${user.lastName}"
        // The info line lists the you label, then the admin label, then each of the user's
        // functions, joined by commas; if the list is empty, the line is hidden.
        val info = listOfNotNull(
            if (viewModel.isSignedInUser) itemView.getString(R.string.group_detail_you) else null,
            if (viewModel.isGroupAdmin) itemView.getString(R.string.group_detail_admin) else null,
        ) + user.functions
        infoTextView.visibility = if (info.isEmpty()) View.GONE else View.VISIBLE
        infoTextView.text = info.joinToString(", ")

        // Making someone an admin is offered only for members who are not admins yet, and the
        // user's own row never gets actions. For example, canMakeGroupAdmin true and
        // canDeleteGroupMember false on an existing admin gives no actions, so the button is
        // hidden.
        val canMakeAdmin = canMakeGroupAdmin && !viewModel.isGroupAdmin
        val hasActions = !viewModel.isSignedInUser && (canMakeAdmin || canDeleteGroupMember)
        actionButton.visibility = if (hasActions) View.VISIBLE else View.GONE
        actionButton.setOnClickListener {
            val popupMenu = PopupMenu(it.context, it)
            popupMenu.inflate(R.menu.group_detail_member)
            // The menu items follow the same flags, so only the actions counted in hasActions
            // appear.
            popupMenu.menu.findItem(R.id.group_detail_member_make_admin).isVisible = canMakeAdmin
            popupMenu.menu.findItem(R.id.group_detail_member_delete).isVisible = canDeleteGroupMember
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.group_detail_member_make_admin -> onMakeGroupAdminButtonClicked?.invoke()
                    R.id.group_detail_member_delete -> onDeleteGroupMemberButtonClicked?.invoke()
                }
                true
            }
            popupMenu.show()
        }
    }
}
