package app.quanonex.church.post.detail

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.hideKeyboard
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.TouchDispatchListener
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewPostDetailBinding
import app.quanonex.church.donkey.DonkeyBaseActivity

class PostDetailViewImpl : DonkeyBaseActivity(), PostDetailView {

    // Parameters

    override val parameters by lazy {
        // A parse failure is logged and read as absent parameters rather than crashing the screen.
        intent?.extras?.getString("parameters")?.let { json ->
            try {
                moshi.adapter(PostDetailParameters::class.java).fromJson(json)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }.also {
            intent?.removeExtra("parameters")
        }
    }

    // PostDetailView

    override lateinit var dataSource: PostDetailView.DataSource
    override lateinit var delegate: PostDetailView.Delegate

    // Views

    private lateinit var binding: ViewPostDetailBinding

    // The comment named by the parameters is scrolled to once, when it is first shown.
    private var hasScrolledToComment = false

    override val snackBarAnchor: View get() = binding.postDetailSendCommentButton

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewPostDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initialiseToolbar(
            navigationIconResourceId = R.drawable.ic_arrow_back_24dp,
            title = getString(R.string.post_detail_title),
            navigationContentDescription = getString(R.string.action_back)
        )
        binding.postDetailScrollView.setOnTouchListener(TouchDispatchListener(this, 2))
        binding.postDetailCommentEditText.doAfterTextChanged { delegate.onMessageChanged(it?.toString().orEmpty()) }
        binding.postDetailSendCommentButton.setOnClickListener { delegate.onSendCommentButtonClicked() }
    }

    // PostDetailView

    override fun notifyDataChanged() = onUiThread {
        val post = dataSource.post()
        binding.postDetailActivityIndicator.visibility = if (dataSource.isLoading()) View.VISIBLE else View.GONE
        binding.postDetailCreatorTextView.text = post?.creatorName.orEmpty()
        binding.postDetailDateTextView.text = post?.let { DateUtils.getRelativeTimeSpanString(it.createdAt.millis) } ?: ""
        binding.postDetailMessageTextView.text = post?.message(this, dataSource.church()).orEmpty()

        val comments = dataSource.comments()
        binding.postDetailCommentsTitleTextView.text =
            resources.getQuantityString(R.plurals.post_detail_comments, comments.size, comments.size)
        binding.postDetailCommentsLayout.removeAllViews()
        comments.forEach { comment ->
            val commentView = LayoutInflater.from(this)
                .inflate(android.R.layout.simple_list_item_1, binding.postDetailCommentsLayout, false) as TextView
            commentView.text = comment.message
            binding.postDetailCommentsLayout.addView(commentView)
            if (!hasScrolledToComment && comment._id == dataSource.commentId()) {
                hasScrolledToComment = true
                commentView.post { binding.postDetailScrollView.smoothScrollTo(0, binding.postDetailCommentsLayout.top + commentView.top) }
            }
        }

        // The field is emptied once the controller has sent the comment.
        val message = dataSource.message()
        if (binding.postDetailCommentEditText.text.toString() != message) {
            binding.postDetailCommentEditText.setText(message)
        }
        binding.postDetailCommentEditText.isEnabled = !dataSource.isSendingComment()
        binding.postDetailSendCommentButton.isEnabled = dataSource.canSendComment()
    }

    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    companion object {
        /**
         * Touching the post or its comments puts the keyboard away; the touch goes on to the
         * scroll view.
         */
        @JvmStatic
        fun onContentTouched(target: PostDetailViewImpl, view: View, motionEvent: MotionEvent): Boolean {
            if (motionEvent.action == MotionEvent.ACTION_DOWN) target.hideKeyboard()
            return false
        }
    }
}
