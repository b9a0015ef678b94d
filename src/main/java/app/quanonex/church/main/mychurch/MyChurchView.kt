package app.quanonex.church.main.mychurch

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Group
import app.quanonex.church.post.Post

/**
 * The My Church tab: the posts of the selected group (at first all of the user's groups together).
 */
interface MyChurchView : DonkeyView {
    var dataSource: DataSource
    var delegate: Delegate

    fun notifyDataChanged()

    interface DataSource {
        fun groups(): List<Group>
        fun selectedGroup(): Group?
        fun posts(): List<Post>
        fun isLoadingPosts(): Boolean
        fun canCreatePost(): Boolean
    }

    interface Delegate {
        fun onRefresh()
        fun onLoadMorePosts()
        fun onGroupSelected(group: Group)
        fun onCreatePostButtonClicked()
        fun onPostSelected(post: Post)
    }
}
