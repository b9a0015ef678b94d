package app.quanonex.church.post

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.model.getUrl

/**
 * The head of a post: the creator's picture and name, when it was placed, and a button that goes to
 * the post's group.
 */
class PostCreatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Gets the post even before updateWith has set one, so it may be null; the group button
     * instead does nothing until a post is set.
     */
    var onCreatorInfoClicked: ((Post?) -> Unit)? = null
    var onNavigateToGroupClicked: ((Post) -> Unit)? = null

    private var post: Post? = null

    private val imageView: ImageView
    private val nameTextView: TextView
    private val dateTextView: TextView
    private val groupButton: TextView

    init {
        layoutInflater.inflate(R.layout.widget_post_creator_view, this, true)
        imageView = findViewById(R.id.post_creator_view_image_view)
        nameTextView = findViewById(R.id.post_creator_view_name_text_view)
        dateTextView = findViewById(R.id.post_creator_view_date_text_view)
        groupButton = findViewById(R.id.post_creator_view_group_button)
        // The listeners look up the callbacks and the post at tap time, so callbacks assigned
        // after construction still take effect.
        imageView.setOnClickListener { onCreatorInfoClicked?.invoke(post) }
        nameTextView.setOnClickListener { onCreatorInfoClicked?.invoke(post) }
        groupButton.setOnClickListener { post?.let { onNavigateToGroupClicked?.invoke(it) } }
    }

    /**
     * @param showDate         shows when the post was placed.
     * @param showGroupButton  shows the button that goes to the post's group.
     * @param isClickable      whether the creator and the group button react to taps.
     * @param isSmall          a smaller picture, as inside a shared post.
     */
    fun updateWith(
        post: Post,
        showDate: Boolean,
        showGroupButton: Boolean,
        isClickable: Boolean,
        isSmall: Boolean
    ) {
        this.post = post
        nameTextView.text = post.creatorName
        // Reassigning layoutParams makes the new size take effect when the view is reused: 32 dp
        // inside a shared post, 40 dp otherwise.
        imageView.layoutParams = imageView.layoutParams.apply {
            width = dp(if (isSmall) 32 else 40)
            height = width
        }
        // The placeholder is set first, so a reused view does not keep the previous creator's
        // picture while this one loads or when this post has none.
        imageView.setImageResource(R.drawable.ic_profile_avatar_user)
        post.creatorImage?.let { imageView.loadImage(it.getUrl()) }
        dateTextView.isVisible = showDate
        // Set even while hidden, and relative to the moment of the update; it changes only on the
        // next updateWith.
        dateTextView.text = DateUtils.getRelativeTimeSpanString(post.createdAt.millis)
        groupButton.isVisible = showGroupButton
        // The setOnClickListener calls in init made these views clickable; this overrides that on
        // every update.
        imageView.isClickable = isClickable
        nameTextView.isClickable = isClickable
        groupButton.isClickable = isClickable
    }
}
