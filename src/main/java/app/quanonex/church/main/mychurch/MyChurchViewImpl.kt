/*
 * The My Church tab's view, built inside the main activity. It hosts a PostsPageViewHolder for the
 * list and a group picker, and it routes every callback from both to delegate. It keeps no data of
 * its own: notifyDataChanged rereads the selected group, the groups, the posts and the flags from
 * dataSource on the UI thread and pushes them into the child views.
 */
package app.quanonex.church.main.mychurch

import android.view.MotionEvent
import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.databinding.PagePostsBinding
import app.quanonex.church.databinding.ViewMyChurchBinding
import app.quanonex.church.donkey.DonkeyBaseView
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.model.Group
import app.quanonex.church.model.Position
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostLike
import app.quanonex.church.post.showPostLikes
import app.quanonex.church.post.showPostShareSheet

class MyChurchViewImpl(activity: MainViewImpl) : DonkeyBaseView(activity), MyChurchView {

    // MyChurchView

    override lateinit var dataSource: MyChurchView.DataSource
    override lateinit var delegate: MyChurchView.Delegate

    // Views

    private val binding = ViewMyChurchBinding.inflate(activity.layoutInflater, this, true)
    /**
     * The posts page is inflated into its container here, and the holder binds the same root again
     * for its own binding.
     */
    private val postsPage = PostsPageViewHolder(
        PagePostsBinding.inflate(activity.layoutInflater, binding.myChurchPostsPageContainer, true).root
    )

    /** Where the last touch went down on the screen; the group list unfolds from there. */
    private var lastTouchDownPosition = Position(0f, 0f)

    /**
     * dataSource and delegate are read only inside the lambdas, at tap time. So they can be
     * assigned after this block runs, as the controller does in its own init.
     */
    init {
        binding.myChurchSelectGroupButtonView.setOnClickListener {
            // The picker gets a fresh list each time it opens, including the selection flags
            // computed by the data source.
            binding.myChurchSelectGroupListView.groups = dataSource.groups()
            binding.myChurchSelectGroupListView.show(binding.myChurchSelectGroupButtonView, lastTouchDownPosition)
        }
        binding.myChurchSelectGroupListView.onGroupSelected = { delegate.onGroupSelected(it) }
        findViewById<View>(R.id.myChurchSearchButton).setOnClickListener { delegate.onSearchButtonClicked() }
        postsPage.onRefresh = { delegate.onRefresh() }
        postsPage.onCreatePostClicked = { delegate.onCreatePostButtonClicked() }
        postsPage.onPostClicked = { delegate.onPostSelected(it) }
        postsPage.onLoadMore = { delegate.onLoadMorePosts() }
        // Rows get the tab delegate directly, since MyChurchView.Delegate extends
        // PostRowViewHolder.Delegate.
        postsPage.rowDelegate = delegate
        notifyCreate()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the down event is recorded, in raw screen coordinates. The super call still
        // dispatches every event, so children receive touches as usual.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) lastTouchDownPosition = Position(event.rawX, event.rawY)
        return super.dispatchTouchEvent(event)
    }

    override fun onMainTabReselected() {
        postsPage.scrollToTop()
    }

    override fun onBackButtonClicked(): Boolean {
        // Returns false when the picker is hidden, so the press goes on to other handling. Returns
        // true when this press only closed the picker.
        if (!binding.myChurchSelectGroupListView.isShown) return false
        binding.myChurchSelectGroupListView.hide()
        return true
    }

    // UI

    override fun notifyDataChanged() = activity.onUiThread {
        binding.myChurchSelectGroupButtonView.updateWith(dataSource.selectedGroup())
        binding.myChurchSelectGroupListView.groups = dataSource.groups()
        postsPage.updateWith(dataSource.posts(), dataSource.isLoadingPosts(), dataSource.canCreatePost(), dataSource.church())
    }

    override fun showLikes(likes: List<PostLike>) = activity.onUiThread { activity.showPostLikes(likes) }

    override fun showShareSheet(post: Post, groups: List<Group>, shareUrl: String) = activity.onUiThread {
        // The group picked in the share sheet is handed back together with the same post.
        activity.showPostShareSheet(dataSource.church(), post, groups, shareUrl) { delegate.onSharePostInGroupClicked(it, post) }
    }
}
