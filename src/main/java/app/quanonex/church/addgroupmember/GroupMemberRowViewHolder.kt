/*
 * Row for one choosable user. updateWith fills the avatar, name, info line and check box from a
 * view model. The two click setters wrap the given callbacks, one for the row and one for the
 * check box. The companion functions just call the callback with the clicked view.
 */
package app.quanonex.church.addgroupmember

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.quanonex.church.R
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.android.getString
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.user.approvedusers.ApprovedUserViewModel

/**
 * One user that can be added to the group, with a check box showing whether he is chosen.
 */
class GroupMemberRowViewHolder(itemView: View) : BetterViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.groupMemberRowImageView)
    private val nameTextView: TextView = itemView.findViewById(R.id.groupMemberRowNameTextView)
    private val infoTextView: TextView = itemView.findViewById(R.id.groupMemberRowInfoTextView)
    private val actionButton: CheckBox = itemView.findViewById(R.id.groupMemberRowActionButton)

    /**
     * The list's row click goes through [onRowClicked].
     */
    override fun setOnClickListener(onClickListener: ((View) -> Unit)?) {
        // A null listener is still wrapped, so taps on the row then do nothing.
        itemView.setOnClickListener(AddGroupMemberClickListener({ view: View -> onClickListener?.invoke(view) }, 0))
    }

    fun setOnActionButtonClickListener(onClickListener: (View) -> Unit) {
        actionButton.setOnClickListener(AddGroupMemberClickListener(onClickListener, 1))
    }

    fun updateWith(viewModel: ApprovedUserViewModel) {
        val user = viewModel.user
        hasDivider = !viewModel.isLastItem
        // The placeholder goes in first so a reused row never keeps an earlier user's picture; it
        // stays when no thumbnail URL can be made.
        imageView.setImageResource(R.drawable.ic_profile_avatar_user)
        FileApiImpl.fileUrl(user.image?.thumbnailKey)?.let { imageView.loadThumbnail(it) }
        nameTextView.text = "${user.firstName} ${user.lastName}"
        // Example: a signed-in admin with one function gives the you label, the admin label and
        // that function, joined by ", ". With none of these the line is hidden.
        val info = listOfNotNull(
            if (viewModel.isSignedInUser) itemView.getString(R.string.group_detail_you) else null,
            if (viewModel.isGroupAdmin) itemView.getString(R.string.group_detail_admin) else null,
        ) + user.functions
        infoTextView.visibility = if (info.isEmpty()) View.GONE else View.VISIBLE
        infoTextView.text = info.joinToString(", ")
        // The check state is set even when the box is hidden.
        actionButton.visibility = if (viewModel.isCheckable) View.VISIBLE else View.GONE
        actionButton.isChecked = viewModel.isChecked
    }

    companion object {
        @JvmStatic
        fun onRowClicked(onClickListener: (View) -> Unit, view: View) {
            onClickListener(view)
        }

        @JvmStatic
        fun onActionButtonClicked(onClickListener: (View) -> Unit, view: View) {
            onClickListener(view)
        }
    }
}
