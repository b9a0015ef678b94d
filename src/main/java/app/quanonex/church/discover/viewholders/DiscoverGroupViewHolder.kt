/*
 * Binds one group card in a discover list: updateWith fills the image, name, description and
 * access button from a DiscoverGroupViewModel. The image load returns a RequestManager, which is
 * kept so prepareForReuse can clear the image with it and hide the placeholder again before the
 * row shows another group. Taps on the access button go to the onAccessButtonClicked callback,
 * which the owner sets; while it is null, taps do nothing. While loading, the button shows a
 * spinner instead of text.
 */
package app.quanonex.church.discover.viewholders

import android.os.Build
import android.view.View

import androidx.core.view.isVisible

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.setScaleEffectOnTouch
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.glide.clear
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.common.extension.widget.recyclerview.dp
import app.quanonex.church.common.extension.widget.recyclerview.getString
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.RowDiscoverGroupBinding
import app.quanonex.church.discover.DiscoverGroupViewModel
import app.quanonex.church.model.Group
import app.quanonex.church.model.getUrl
import app.quanonex.church.model.isApprovedMember
import app.quanonex.church.model.isPendingMember
import app.quanonex.church.model.isStart

import com.bumptech.glide.RequestManager

class DiscoverGroupViewHolder(itemView: View) : BetterViewHolder(itemView) {
    private val binding: RowDiscoverGroupBinding = RowDiscoverGroupBinding.bind(itemView)

    /**
     * Invoked both by the button's click listener and by the companion onAccessButtonClick.
     */
    var onAccessButtonClicked: (() -> Unit)? = null

    fun updateWith(viewModel: DiscoverGroupViewModel) {
        updateImage(viewModel.group)
        updateName(viewModel.group)
        updateDescription(viewModel.group)
        updateAccessButton(viewModel.group, viewModel.isLoading)
    }

    /**
     * Null until the first image load; binding a group without an image URL leaves the previous
     * value in place.
     */
    private var requestManager: RequestManager? = null

    override fun prepareForReuse() {
        super.prepareForReuse()
        binding.imageView.clear(requestManager)
        // Needed because updateImage only ever makes the placeholder visible and never hides it.
        binding.placeholderImageView.visibility = View.GONE
    }

    init {
        itemView.setScaleEffectOnTouch()
        binding.discoverCardView.cardElevation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dp(8f)
        } else {
            dp(4f)
        }
        binding.accessButton.setOnClickListener {
            onAccessButtonClicked?.invoke()
        }
    }

    fun updateImage(group: Group) {
        val imageUrl = group.image.getUrl()
        // A null URL skips loading and shows the placeholder at once; a failed load shows it from
        // the callback.
        if (imageUrl != null) {
            requestManager = binding.imageView.loadImage(
                imageUrl,
                animated = true,
                onLoadFailed = {
                    // Show the placeholder when the image could not be loaded
                    binding.placeholderImageView.visibility = View.VISIBLE
                },
            )
        } else {
            binding.placeholderImageView.visibility = View.VISIBLE
        }
    }

    fun updateName(group: Group) {
        binding.nameTextView.text = group.name
    }

    fun updateDescription(group: Group) {
        val description = group.description
        binding.descriptionTextView.text = description
        // Setting isVisible to false makes the view GONE, so a null, empty or whitespace-only
        // description takes no space.
        binding.descriptionTextView.isVisible = description.isNotNullOrBlank()
    }

    fun updateAccessButton(group: Group, isLoading: Boolean) {
        // Clearing the text leaves only the activity indicator visible on the button.
        binding.accessButton.text = if (isLoading) {
            ""
        } else {
            // Checked in order, so an approved member sees the view text even if other checks
            // would also match.
            when {
                group.isApprovedMember() -> getString(R.string.view_group)
                group.isPendingMember() -> getString(R.string.request_pending_status)
                group.isStart() -> getString(R.string.request_access_start_group)
                else -> getString(R.string.request_access)
            }
        }
        binding.activityIndicator.isVisible = isLoading
    }

    companion object {
        @JvmStatic
        fun onAccessButtonClick(target: DiscoverGroupViewHolder, view: View) {
            target.onAccessButtonClicked?.invoke()
        }
    }
}
