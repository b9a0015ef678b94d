/*
 * This activity draws the post detail screen. It inflates the layout and wires the comment field
 * and send button to the delegate. On every notifyDataChanged it redraws the whole screen from the
 * data source: the post header, a freshly rebuilt comment list, the draft field and the options
 * menu. Post actions come from a menu that holds only what the permission checks allow, and
 * comment actions come from a long-press dialog. Destructive actions go through a confirmation
 * dialog first. Calls that the controller makes from background coroutines are wrapped in
 * onUiThread.
 */
package app.quanonex.church.post.detail

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import app.quanonex.church.common.extension.android.startActivity
import app.quanonex.church.common.ui.Dialogs
import app.quanonex.church.common.ui.transition.ModalPushActivityTransition
import app.quanonex.church.model.Comment
import app.quanonex.church.model.Group
import app.quanonex.church.post.Post
import app.quanonex.church.post.showPostShareSheet
import app.quanonex.church.reportugc.ReportUGCViewImpl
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
        // The "parameters" extra is JSON parsed with moshi. Bad JSON prints the stack trace and
        // yields null. The extra is removed whether parsing succeeds or not. Because the property
        // is lazy, the removal happens on the first read, and later reads return the cached
        // result.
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

    /**
     * Snackbars shown by the base activity are anchored to the send button.
     */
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
        // Each edit sends the whole text to the controller. This also fires when notifyDataChanged
        // calls setText, which is why the equality check further down exists.
        binding.postDetailCommentEditText.doAfterTextChanged { delegate.onMessageChanged(it?.toString().orEmpty()) }
        binding.postDetailSendCommentButton.setOnClickListener { delegate.onSendCommentButtonClicked() }
    }

    // PostDetailView

    override fun notifyDataChanged() = onUiThread {
        // Every redraw reads everything from the data source again; nothing is updated piecemeal.
        val post = dataSource.post()
        binding.postDetailActivityIndicator.visibility = if (dataSource.isLoading()) View.VISIBLE else View.GONE
        binding.postDetailCreatorTextView.text = post?.creatorName.orEmpty()
        // This shows a relative time, and an empty string while there is no post.
        binding.postDetailDateTextView.text = post?.let { DateUtils.getRelativeTimeSpanString(it.createdAt.millis) } ?: ""
        binding.postDetailMessageTextView.text = post?.message(this, dataSource.church()).orEmpty()

        val comments = dataSource.comments()
        binding.postDetailCommentsTitleTextView.text =
            resources.getQuantityString(R.plurals.post_detail_comments, comments.size, comments.size)
        // All comment rows are removed and inflated again on every redraw, so their long-press
        // listeners are attached again each time.
        binding.postDetailCommentsLayout.removeAllViews()
        comments.forEach { comment ->
            val commentView = LayoutInflater.from(this)
                .inflate(android.R.layout.simple_list_item_1, binding.postDetailCommentsLayout, false) as TextView
            commentView.text = comment.message
            // The writer's own comment offers to edit or delete it.
            if (dataSource.canEditComment(comment)) commentView.setOnLongClickListener { showCommentActions(comment); true }
            binding.postDetailCommentsLayout.addView(commentView)
            // The flag stops later redraws from scrolling again. post() waits until the row is
            // laid out so that its top is known. For example, with the layout at 800 and the row
            // at 240, the scroll goes to 1040.
            if (!hasScrolledToComment && comment._id == dataSource.commentId()) {
                hasScrolledToComment = true
                commentView.post { binding.postDetailScrollView.smoothScrollTo(0, binding.postDetailCommentsLayout.top + commentView.top) }
            }
        }

        // The field is emptied once the controller has sent the comment.
        val message = dataSource.message()
        // Without this check, setText would fire the text listener, which calls onMessageChanged,
        // which triggers another redraw. The check stops that loop after one round and keeps the
        // cursor in place while the user types.
        if (binding.postDetailCommentEditText.text.toString() != message) {
            binding.postDetailCommentEditText.setText(message)
        }
        // The field is locked while a send is in progress.
        binding.postDetailCommentEditText.isEnabled = !dataSource.isSendingComment()
        binding.postDetailSendCommentButton.isEnabled = dataSource.canSendComment()
        // The menu is rebuilt so that its items follow the permissions of the post as it is now;
        // before the post loads, every check is false and the menu is empty.
        invalidateOptionsMenu()
    }

    // Actions on the post, as the signed-in user's rights allow

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Items are added only when allowed. The order values 0 to 3 fix their sequence as edit,
        // share, report and delete.
        if (dataSource.canEditPost()) menu.add(Menu.NONE, R.id.post_detail_edit, 0, R.string.post_action_edit)
        if (dataSource.canSharePost()) menu.add(Menu.NONE, R.id.post_detail_share, 1, R.string.post_action_share)
        if (dataSource.canReportPost()) menu.add(Menu.NONE, R.id.post_detail_report, 2, R.string.post_action_report)
        if (dataSource.canDeletePost()) menu.add(Menu.NONE, R.id.post_detail_delete, 3, R.string.post_action_delete)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.post_detail_edit -> delegate.onEditPostClicked()
            R.id.post_detail_share -> delegate.onSharePostClicked()
            R.id.post_detail_report -> delegate.onReportPostClicked()
            // Delete reaches the controller only after the user confirms the dialog.
            R.id.post_detail_delete -> confirm(getString(R.string.post_action_delete_confirmation), getString(R.string.post_action_delete)) {
                delegate.onDeletePostConfirmed()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Index 0 is edit and any other index is delete, matching the order of the array.
     */
    private fun showCommentActions(comment: Comment) {
        AlertDialog.Builder(this)
            .setItems(arrayOf(getString(R.string.comment_action_edit), getString(R.string.comment_action_delete))) { _, which ->
                if (which == 0) editComment(comment) else confirm(
                    getString(R.string.comment_action_delete_confirmation), getString(R.string.comment_action_delete)
                ) { delegate.onDeleteCommentConfirmed(comment) }
            }
            .show()
    }

    private fun editComment(comment: Comment) {
        // The field is prefilled with the current text. Saving hands the text over untrimmed; the
        // controller trims it and ignores blank text.
        val editText = EditText(this).apply { setText(comment.message) }
        AlertDialog.Builder(this)
            .setTitle(R.string.comment_action_edit)
            .setView(editText)
            .setPositiveButton(R.string.comment_action_save) { _, _ -> delegate.onCommentEdited(comment, editText.text.toString()) }
            .setNegativeButton(R.string.central_no_button_title, null)
            .show()
    }

    /** The negative button takes the action, as in the other confirmations of [Dialogs]. */
    private fun confirm(message: String, actionButtonTitle: String, action: () -> Unit) {
        // The neutral button is the cancel and does nothing.
        Dialogs.confirmation(
            context = this,
            title = getString(R.string.confirmation_dialog_title),
            message = message,
            negativeButtonTitle = actionButtonTitle,
            neutralButtonTitle = getString(R.string.central_no_button_title),
            onNeutralButtonClicked = {},
            onNegativeButtonClicked = action
        ).show()
    }

    /**
     * This goes through onUiThread because the controller may call it from a background coroutine.
     */
    override fun navigateToReportUGCPage(controllerPreparationHandler: (Any) -> Unit) = onUiThread {
        startActivity(ReportUGCViewImpl::class, controllerPreparationHandler, ModalPushActivityTransition)
    }

    override fun showShareSheet(post: Post, groups: List<Group>, shareUrl: String) = onUiThread {
        // Picking a group in the sheet sends it to onSharePostInGroupClicked, which opens the
        // composer with the post attached.
        showPostShareSheet(dataSource.church(), post, groups, shareUrl) { delegate.onSharePostInGroupClicked(it) }
    }

    /**
     * The controller calls this from its IO coroutine after a delete, so it must hop to the UI
     * thread.
     */
    override fun navigateBack() = onUiThread {
        finish(PopActivityTransition)
    }

    /**
     * The base activity's back handling is forwarded to the controller, which decides whether to
     * close the screen.
     */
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
            // The keyboard is hidden only on ACTION_DOWN, once per gesture. Returning false leaves
            // the touch unconsumed.
            if (motionEvent.action == MotionEvent.ACTION_DOWN) target.hideKeyboard()
            return false
        }
    }
}
