package app.quanonex.church.group.detail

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

/**
 * The title above the access requests or the members.
 */
class GroupDetailSectionRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    fun updateWith(viewModel: GroupDetailSectionViewModel) {
        (itemView as TextView).text = viewModel.text
    }
}

/**
 * One approved member. The action button opens the admin actions (make admin, remove) that the
 * signed-in user may take; it is hidden when there are none or the row shows the user himself.
 */
class GroupDetailMemberRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    var onMakeGroupAdminButtonClicked: (() -> Unit)? = null
    var onDeleteGroupMemberButtonClicked: (() -> Unit)? = null

    private val imageView: ImageView = itemView.findViewById(R.id.groupDetailMemberRowImageView)
    private val nameTextView: TextView = itemView.findViewById(R.id.groupDetailMemberRowNameTextView)
    private val infoTextView: TextView = itemView.findViewById(R.id.groupDetailMemberRowInfoTextView)
    private val actionButton: ImageButton = itemView.findViewById(R.id.groupDetailMemberRowActionButton)

    fun updateWith(viewModel: GroupDetailMemberViewModel, canMakeGroupAdmin: Boolean, canDeleteGroupMember: Boolean) {
        val user = viewModel.minimalUser
        hasDivider = !viewModel.isLast
        imageView.setImageResource(R.drawable.ic_profile_avatar_user)
        FileApiImpl.fileUrl(user.image?.thumbnailKey)?.let { imageView.loadThumbnail(it) }
        nameTextView.text = "${user.firstName} ${user.lastName}"
        val info = listOfNotNull(
            if (viewModel.isSignedInUser) getString(R.string.group_detail_you) else null,
            if (viewModel.isAdmin) getString(R.string.group_detail_admin) else null,
        ) + user.functions
        infoTextView.visibility = if (info.isEmpty()) View.GONE else View.VISIBLE
        infoTextView.text = info.joinToString(", ")

        val canMakeAdmin = canMakeGroupAdmin && !viewModel.isAdmin
        val hasActions = !viewModel.isSignedInUser && (canMakeAdmin || canDeleteGroupMember)
        actionButton.visibility = if (hasActions) View.VISIBLE else View.GONE
        actionButton.setOnClickListener {
            val popupMenu = PopupMenu(it.context, it)
            popupMenu.inflate(R.menu.group_detail_member)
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

/**
 * Leads to the list of all members.
 */
class GroupDetailMoreRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    fun updateWith(viewModel: GroupDetailMoreViewModel) {
        (itemView as TextView).text = getString(R.string.group_detail_show_all_members, viewModel.count)
    }
}

private fun BetterViewHolder.getString(resourceId: Int, vararg formatArgs: Any?) =
    itemView.getString(resourceId, *formatArgs)
