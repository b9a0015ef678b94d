/*
 * Binds one row with a thumbnail, a name, a functions line and grant and deny buttons, from either
 * of two view models. The click listeners are attached once in init and forward to the callback
 * properties, so rebinding only needs to swap those callbacks. Access-request rows get a
 * section-shaped background, while unapproved-member rows toggle a divider instead.
 * prepareForReuse clears the image view before the holder is bound again.
 */
package app.quanonex.church.group.accessrequests

import android.view.View

import com.bumptech.glide.RequestManager

import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.common.extension.glide.clear
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowGroupAccessRequestBinding
import app.quanonex.church.group.detail.GroupDetailUnapprovedMemberViewModel
import app.quanonex.church.model.Image

class GroupAccessRequestRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    /**
     * Read at click time, so assigning a new lambda for a new row needs no new listener; while it
     * is null, a click does nothing.
     */
    var onGrantAccessButtonClicked: (() -> Unit)? = null
    var onDenyAccessButtonClicked: (() -> Unit)? = null

    private var requestManager: RequestManager? = null
    private val binding = RowGroupAccessRequestBinding.bind(itemView)

    init {
        binding.groupAccessRequestRowDenyButton.setOnClickListener { onDenyAccessButtonClicked?.invoke() }
        binding.groupAccessRequestRowGrantButton.setOnClickListener { onGrantAccessButtonClicked?.invoke() }
    }

    fun updateWith(viewModel: GroupAccessRequestViewModel) {
        val member = viewModel.member
        updateBackground(viewModel)
        updateImage(member.image)
        updateName(member.firstName, member.lastName)
        updateFunctions(member.functions)
    }

    /**
     * Sets the divider rather than the background, and only touches the image when the user has
     * one.
     */
    fun updateWith(viewModel: GroupDetailUnapprovedMemberViewModel) {
        val user = viewModel.minimalUser
        hasDivider = !viewModel.isLast
        user.image?.let { updateImage(it) }
        updateName(user.firstName, user.lastName)
        updateFunctions(user.functions)
    }

    override fun prepareForReuse() {
        super.prepareForReuse()
        // Clears the thumbnail before reuse so a recycled row does not keep the previous person's
        // picture.
        binding.groupAccessRequestRowImageView.clear(requestManager)

    }

    fun updateBackground(viewModel: GroupAccessRequestViewModel) {
        binding.groupAccessRequestRow.background = getBackgroundDrawable(
            isFirstInSection = viewModel.isFirstInSection,
            isLastInSection = viewModel.isLastInSection
        )
    }

    /**
     * For example, ["Elder", "Deacon"] shows "Elder, Deacon", while an empty list hides the view.
     */
    fun updateFunctions(functions: List<String>) {
        binding.groupAccessRequestFunctionsTextView.visibility =
            if (functions.isEmpty()) View.GONE else View.VISIBLE
        binding.groupAccessRequestFunctionsTextView.text = functions.joinToString(", ")
    }

    fun updateImage(image: Image?) {
        // When no URL comes back, the view keeps its current image; the clearing in
        // prepareForReuse is what empties it.
        val url = FileApiImpl.fileUrl(image?.thumbnailKey) ?: return
        binding.groupAccessRequestRowImageView.loadThumbnail(url)
    }

    /**
     * Both present, "Ann" and "Lee" show "Ann Lee"; both null sets the text to null.
     */
    fun updateName(firstName: String?, lastName: String?) {
        binding.groupAccessRequestRowNameTextView.text = when {
            // With only one of the names, that one alone is shown.
            firstName != null && lastName != null -> "$firstName $lastName"
            else -> firstName ?: lastName
        }
    }
}
