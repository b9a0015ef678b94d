/*
 * Contract between MyChurchController and MyChurchViewImpl. The controller sets itself as both
 * dataSource and delegate. The view pulls all of its state through DataSource whenever
 * notifyDataChanged is called. User actions flow back through Delegate, which extends the row
 * delegate, so one object handles both the tab and every post row.
 */
package app.quanonex.church.main.mychurch

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.model.Church
import app.quanonex.church.model.Group
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostLike

/**
 * The My Church tab: the posts of the selected group (at first all of the user's groups together).
 */
interface MyChurchView : DonkeyView {
    var dataSource: DataSource
    var delegate: Delegate

    fun notifyDataChanged()
    fun showLikes(likes: List<PostLike>)
    fun showShareSheet(post: Post, groups: List<Group>, shareUrl: String)

    interface DataSource {
        fun groups(): List<Group>
        // Null only when the user has no groups. Otherwise it falls back to the first group.
        fun selectedGroup(): Group?
        fun posts(): List<Post>
        fun isLoadingPosts(): Boolean
        fun canCreatePost(): Boolean
        fun church(): Church
    }

    interface Delegate : PostRowViewHolder.Delegate {
        fun onRefresh()
        fun onLoadMorePosts()
        fun onGroupSelected(group: Group)
        fun onSearchButtonClicked()
        fun onCreatePostButtonClicked()
        fun onSharePostInGroupClicked(group: Group, post: Post)
    }
}
