/*
 * This is the contract between the post detail screen and its controller. The view reads the post,
 * its comments, the draft comment and the permission flags from DataSource, and it reports taps
 * and confirmations through Delegate. The controller drives the view back through
 * notifyDataChanged, the navigation calls and showShareSheet.
 */
package app.quanonex.church.post.detail

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Church
import app.quanonex.church.model.Comment
import app.quanonex.church.model.Group
import app.quanonex.church.post.Post

interface PostDetailView : DonkeyView {
    interface DataSource {
        fun canSendComment(): Boolean
        fun church(): Church
        fun commentId(): String?
        fun comments(): List<Comment>
        fun isLoading(): Boolean
        fun isSendingComment(): Boolean
        fun message(): String
        fun post(): Post?
        fun canEditPost(): Boolean
        fun canDeletePost(): Boolean
        fun canSharePost(): Boolean
        fun canReportPost(): Boolean
        fun canEditComment(comment: Comment): Boolean
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onMessageChanged(message: String)
        fun onSendCommentButtonClicked()
        fun onEditPostClicked()
        fun onDeletePostConfirmed()
        fun onSharePostClicked()
        fun onSharePostInGroupClicked(group: Group)
        fun onReportPostClicked()
        fun onCommentEdited(comment: Comment, message: String)
        fun onDeleteCommentConfirmed(comment: Comment)
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: PostDetailParameters?

    fun notifyDataChanged()
    fun navigateBack()
    /**
     * The handler receives the report screen's controller as Any; PostDetailController casts it to
     * ReportUGCController and sets the post id on it.
     */
    fun navigateToReportUGCPage(controllerPreparationHandler: (Any) -> Unit)
    fun showShareSheet(post: Post, groups: List<Group>, shareUrl: String)
}
