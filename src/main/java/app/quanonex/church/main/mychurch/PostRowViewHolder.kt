package app.quanonex.church.main.mychurch

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.core.isNotNullOrBlank
import app.quanonex.church.common.extension.glide.loadThumbnail
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.model.getThumbnailUrl
import app.quanonex.church.post.Post

/**
 * One post of the timeline: who wrote it, when, and its message.
 */
class PostRowViewHolder(itemView: View) : BetterViewHolder(itemView) {
    private val creatorImageView: ImageView = itemView.findViewById(R.id.postRowCreatorImageView)
    private val creatorNameTextView: TextView = itemView.findViewById(R.id.postRowCreatorNameTextView)
    private val dateTextView: TextView = itemView.findViewById(R.id.postRowDateTextView)
    private val messageTextView: TextView = itemView.findViewById(R.id.postRowMessageTextView)

    fun updateWith(post: Post) {
        creatorNameTextView.text = post.creatorName.orEmpty()
        dateTextView.text = DateUtils.getRelativeTimeSpanString(post.createdAt.millis)
        messageTextView.text = post.message
        messageTextView.isVisible = post.message.isNotNullOrBlank()
        creatorImageView.setImageResource(R.drawable.ic_profile_avatar_user)
        post.creatorImage.getThumbnailUrl()?.let { creatorImageView.loadThumbnail(it) }
    }
}
