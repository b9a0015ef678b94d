/*
 * Draws a post's likes and comment count from the Post passed to updateWith, and turns taps into
 * the owner's callbacks. The view keeps that post and reads it again on each like tap, so the
 * owner must call updateWith with the post's latest likes after a change. The toolbar never alters
 * its own like state, and a null callback makes its button do nothing.
 */
package app.quanonex.church.post

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.ui.LikeButton
import app.quanonex.church.common.ui.LikeSelectorView
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.model.LikeType

/**
 * The row of buttons under a post: like (a long press offers the like types), the likes, comment
 * and share. Each button is wired with ViewClickListener(action, 18), so a tap runs that button's
 * own action.
 */
class PostToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /** The signed-in user's new like, or null to take it back. */
    var onLikeSelected: ((LikeType?) -> Unit)? = null
    var onLikesClicked: (() -> Unit)? = null
    var onCommentClicked: (() -> Unit)? = null
    var onShareClicked: (() -> Unit)? = null

    private var post: Post? = null

    private val likeSelectorView: LikeSelectorView
    private val likeButton: LikeButton
    private val likesTextView: TextView
    private val commentButton: TextView
    private val shareButton: TextView

    init {
        orientation = VERTICAL
        layoutInflater.inflate(R.layout.widget_post_toolbar_view, this, true)
        likeSelectorView = findViewById(R.id.post_toolbar_view_like_selector_view)
        likeButton = findViewById(R.id.post_toolbar_view_like_button)
        likesTextView = findViewById(R.id.post_toolbar_view_likes_text_view)
        commentButton = findViewById(R.id.post_toolbar_view_comment_button)
        shareButton = findViewById(R.id.post_toolbar_view_share_button)

        // A tap likes, or takes the like back; a long press offers the like types.
        likeButton.onTap {
            // With no like of the user's own, a tap sends LIKE. With any like, even another type
            // picked from the selector, it sends null. Before updateWith the post is null, so a
            // tap sends LIKE.
            onLikeSelected?.invoke(if (post?.likes?.likeFromSignedInUser == null) LikeType.LIKE else null)
        }
        likeButton.setOnLongClickListener {
            likeSelectorView.isVisible = true
            // Returning true consumes the long press, so no tap follows it.
            true
        }
        likeSelectorView.onLikeTypeSelected = {
            likeSelectorView.isVisible = false
            onLikeSelected?.invoke(it)
        }
        likesTextView.onTap { onLikesClicked?.invoke() }
        commentButton.onTap { onCommentClicked?.invoke() }
        shareButton.onTap { onShareClicked?.invoke() }
    }

    private fun View.onTap(action: () -> Unit) = setOnClickListener(ViewClickListener(action, 18))

    fun updateWith(post: Post) {
        this.post = post
        val likes = post.likes ?: PostLikeInfo()
        likeButton.isSelected = likes.likeFromSignedInUser != null
        // Dimmed to 0.4 until the user has liked the post.
        likeButton.alpha = if (likes.likeFromSignedInUser != null) 1f else 0.4f
        likesTextView.text = if (likes.totalLikeCount > 0) {
            // Pluralised by the count: 3 likes picks the plural form with 3 in it. At 0 the text
            // is empty.
            resources.getQuantityString(R.plurals.post_toolbar_likes, likes.totalLikeCount, likes.totalLikeCount)
        } else {
            ""
        }
        commentButton.text = if (post.commentCount > 0) {
            resources.getQuantityString(R.plurals.post_detail_comments, post.commentCount, post.commentCount)
        } else {
            context.getString(R.string.post_toolbar_comment)
        }
        // A selector left open on this view closes whenever a post is bound.
        likeSelectorView.isVisible = false
    }

    companion object {
        @JvmStatic
        fun onButtonClicked(target: () -> Unit, view: View) {
            target()
        }
    }
}
