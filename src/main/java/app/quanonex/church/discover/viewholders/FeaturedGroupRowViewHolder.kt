/*
 * Fills a featured group row and passes taps to a callback that the list sets on each bind.
 * updateWith sets the texts, hides a blank description and shows a placeholder before a thumbnail
 * loads; the click listener built in init works with the static onGroupClicked of the companion.
 */
package app.quanonex.church.discover.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.discover.DiscoverGroupViewModel
import app.quanonex.church.model.getThumbnailUrl

/**
 * One featured group: picture, name and description; a tap runs onGroupClicked.
 */
class FeaturedGroupRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    var onGroupClicked: (() -> Unit)? = null

    private val imageView: ImageView = itemView.findViewById(R.id.featuredGroupRowImageView)
    private val nameTextView: TextView = itemView.findViewById(R.id.featuredGroupRowNameTextView)
    private val descriptionTextView: TextView = itemView.findViewById(R.id.featuredGroupRowDescriptionTextView)

    init {
        itemView.setOnClickListener(ViewClickListener(this, 7))
    }

    fun updateWith(viewModel: DiscoverGroupViewModel) {
        val group = viewModel.group
        nameTextView.text = group.name
        descriptionTextView.text = group.description
        descriptionTextView.isVisible = group.description.isNotNullOrBlank()
        // The placeholder goes in first, so a reused row never shows the previous group's picture,
        // and it stays when the group has no thumbnail URL.
        imageView.setImageResource(R.drawable.ic_group_placeholder_large_vector)
        group.image.getThumbnailUrl()?.let { imageView.loadThumbnail(it) }
    }

    companion object {
        /**
         * Static on the class; it does nothing while no callback is set.
         */
        @JvmStatic
        fun onGroupClicked(target: FeaturedGroupRowViewHolder, view: View) {
            target.onGroupClicked?.invoke()
        }
    }
}
