package app.quanonex.church.post.detail

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Church
import app.quanonex.church.model.Comment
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
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onMessageChanged(message: String)
        fun onSendCommentButtonClicked()
    }

    var dataSource: DataSource
    var delegate: Delegate
    val parameters: PostDetailParameters?

    fun notifyDataChanged()
    fun navigateBack()
}
