/*
 * Page with the pull-to-refresh posts list of one group. It keeps the posts and church from the
 * last updateWith and answers the recycler view's row count, binding and selection calls from
 * them, binding each row with rowDelegate. Refresh, create-post, row taps and reaching the last
 * row are passed out through nullable callbacks. Binding the last row fires onLoadMore, and
 * MyChurchController ignores repeated requests for the same date.
 */
package app.quanonex.church.main.mychurch

import android.view.View
import app.quanonex.church.R
import app.quanonex.church.common.ui.PageViewHolder
import app.quanonex.church.common.ui.ViewClickListener
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.databinding.PagePostsBinding
import app.quanonex.church.model.Church
import app.quanonex.church.post.Post

/**
 * The posts of one group, newest first, with the button to write a new post above them.
 */
class PostsPageViewHolder(itemView: View) : PageViewHolder(itemView), BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {
    private val binding = PagePostsBinding.bind(itemView)

    /**
     * Snapshot from the last update. Rows are read from it until the next updateWith replaces it.
     */
    private var posts: List<Post> = emptyList()
    private var church: Church? = null

    /** What the rows' buttons ask for. */
    var rowDelegate: PostRowViewHolder.Delegate? = null

    var onRefresh: (() -> Unit)? = null
    var onCreatePostClicked: (() -> Unit)? = null
    var onPostClicked: ((Post) -> Unit)? = null
    /** Runs when the last post shows, to load the page after it. */
    var onLoadMore: (() -> Unit)? = null

    init {
        binding.postsPageSwipeRefreshLayout.setOnRefreshListener { onRefresh?.invoke() }
        binding.postsPageCreatePostButton.setOnClickListener(ViewClickListener(this, 16))
        binding.postsPageRecyclerView.dataSource = this
        binding.postsPageRecyclerView.delegate = this
    }

    fun updateWith(posts: List<Post>, isLoading: Boolean, canCreatePost: Boolean, church: Church) {
        this.posts = posts
        this.church = church
        binding.postsPageSwipeRefreshLayout.update(isLoading)
        binding.postsPageCreatePostButton.visibility = if (canCreatePost) View.VISIBLE else View.GONE
        // The empty text shows only when there are no posts and nothing is loading, so it does not
        // appear during the first load.
        binding.postsPageEmptyTextView.visibility = if (posts.isEmpty() && !isLoading) View.VISIBLE else View.GONE
        // Redraws the whole list, and does nothing while the recycler view has no adapter.
        binding.postsPageRecyclerView.adapter?.notifyDataSetChanged()
    }

    // PageViewHolder

    override val isScrolledToTop: Boolean
        get() = binding.postsPageRecyclerView.isScrolledToTop()

    override val isScrollStateIdle: Boolean
        get() = binding.postsPageRecyclerView.isScrollStateIdle()

    override val canScrollUp: Boolean
        get() = binding.postsPageRecyclerView.canScrollVertically(-1)

    override fun manuallyPullToRefreshIfPossible() {
        // A refresh already running is not started again. Otherwise the spinner is shown before
        // onRefresh runs, as with a pull by the user.
        if (binding.postsPageSwipeRefreshLayout.isRefreshing) return
        binding.postsPageSwipeRefreshLayout.isRefreshing = true
        onRefresh?.invoke()
    }

    override fun scrollToTop() {
        binding.postsPageRecyclerView.scrollToTop()
    }

    // List

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = posts.size

    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = R.layout.row_post

    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder =
        PostRowViewHolder(itemView)

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // A position past the list, or a church not yet set, leaves the row unbound.
        val post = posts.getOrNull(position) ?: return
        val church = church ?: return
        (viewHolder as PostRowViewHolder).updateWith(post, church, rowDelegate)
        // With 20 posts, binding position 19 asks for more. This fires on every bind of the last
        // row, including rebinds after notifyDataSetChanged.
        if (position == posts.lastIndex) onLoadMore?.invoke()
    }

    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // Positions outside the list are ignored.
        posts.getOrNull(position)?.let { onPostClicked?.invoke(it) }
    }

    companion object {
        @JvmStatic
        fun onCreatePostClicked(target: PostsPageViewHolder, view: View) {
            target.onCreatePostClicked?.invoke()
        }
    }
}
