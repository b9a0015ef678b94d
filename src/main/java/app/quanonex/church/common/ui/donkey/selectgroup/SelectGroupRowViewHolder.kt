/*
 * Binds a Group to one row; updateWith writes every field, so a recycled row keeps nothing of its
 * previous group.
 */
package app.quanonex.church.common.ui.donkey.selectgroup

import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.SelectGroupRowViewHolderBinding
import app.quanonex.church.model.Group
import app.quanonex.church.model.getThumbnailUrl

/**
 * One group of the select-group list: picture, name, number of members and a check mark on the
 * selected one.
 */
class SelectGroupRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    private val binding = SelectGroupRowViewHolderBinding.bind(itemView)

    fun updateWith(group: Group) {
        binding.selectGroupRowNameTextView.text = group.name
        // The count is passed twice: once to choose the plural form, once as the number in the
        // text.
        binding.selectGroupRowMembersTextView.text = itemView.resources.getQuantityString(
            R.plurals.groupMemberList_members,
            group.numberOfApprovedMembers,
            group.numberOfApprovedMembers
        )
        // INVISIBLE rather than GONE keeps the check mark's space in the layout.
        binding.selectGroupRowCheckImageView.visibility = if (group.isSelected) View.VISIBLE else View.INVISIBLE
        // The placeholder is set first, so a recycled row does not show the previous group's
        // picture while the thumbnail loads or when there is no thumbnail url.
        binding.selectGroupRowImageView.setImageResource(R.drawable.ic_group_placeholder_large_vector)
        group.image.getThumbnailUrl()?.let { binding.selectGroupRowImageView.loadThumbnail(it) }
    }
}
