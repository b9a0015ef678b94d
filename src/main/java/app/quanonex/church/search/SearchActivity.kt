/*
 * Shows the search page: the search field, the create-group button and a list whose rows come from
 * the data source as SearchViewModel objects. User input goes one way, to the delegate. The rows
 * come back when the delegate's side calls notifyDataChanged, which copies dataSource.viewModels()
 * into the adapter's list on the UI thread and redraws every row. Both dataSource and delegate
 * must be set before onCreate runs, since onCreate reads canCreateGroups at once. The adapter
 * picks a row's view type from the view model's class, and binding the loading row is what asks
 * the delegate for more results.
 */
package app.quanonex.church.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.ui.transition.ModalPopActivityTransition
import app.quanonex.church.databinding.RowSearchPostOrCommentBinding
import app.quanonex.church.databinding.ViewSearchBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.model.toWebLinkPreviewResponse
import app.quanonex.church.search.models.imagesAndVideos
import app.quanonex.church.search.viewholders.SearchMyAndDiscoverGroupsViewHolder

class SearchActivity : DonkeyBaseActivity(), SearchView {

    // SearchView

    override lateinit var dataSource: SearchView.DataSource
    override lateinit var delegate: SearchView.Delegate

    // Views

    private lateinit var binding: ViewSearchBinding
    private val adapter = Adapter()

    /** The rows the adapter shows: the controller's, taken on the UI thread when it says they changed. */
    private var viewModels: List<SearchViewModel> = emptyList()

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.searchSearchView.onBackButtonClicked = { delegate.onBackButtonClicked() }
        binding.searchSearchView.onQueryChanged = { delegate.onSearchQueryChanged(it) }
        binding.searchSearchView.focus()
        binding.searchRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.searchRecyclerView.adapter = adapter
        binding.searchCreateGroupButton.setOnClickListener { delegate.onCreateGroupButtonClicked() }
        // The button's visibility is decided once here and notifyDataChanged does not revisit it,
        // so a later change in the permission does not show on this page.
        binding.searchCreateGroupButton.visibility = if (dataSource.canCreateGroups()) View.VISIBLE else View.GONE
    }

    // SearchView

    override fun numberOfColumns(): Int =
        resources.displayMetrics.widthPixels / resources.getDimensionPixelSize(R.dimen.search_group_column_width)

    /**
     * The list is swapped on the UI thread right before notifyDataSetChanged, so the adapter's
     * counts and positions always read one and the same list, whichever thread calls this.
     */
    override fun notifyDataChanged() = onUiThread {
        viewModels = dataSource.viewModels()
        adapter.notifyDataSetChanged()
    }

    override fun navigateBack() = onUiThread {
        finish(ModalPopActivityTransition)
    }

    /**
     * The system back action goes through the same delegate method as the search field's back
     * button, so the controller handles both alike.
     */
    override fun onBackButtonClicked() {
        delegate.onBackButtonClicked()
    }

    // Rows

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = viewModels.size

        /**
         * Layout resource IDs double as view types, so onCreateViewHolder can inflate straight
         * from the type. The three group view models share row_search_groups and so one holder
         * class, and the loading row uses 0, which no resource ID takes, because its view is built
         * in code.
         */
        override fun getItemViewType(position: Int) = when (viewModels[position]) {
            is SearchMyAndDiscoverGroupsViewModel, is SearchMyGroupsViewModel, is SearchDiscoverGroupsViewModel -> R.layout.row_search_groups
            is SearchSectionViewModel -> android.R.layout.simple_list_item_1
            is SearchPostOrCommentViewModel -> R.layout.row_search_post_or_comment
            is SearchLoadingViewModel -> 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                // Each new group holder gets its callback once here; recycled holders keep it, so
                // updateWith need not set it again.
                R.layout.row_search_groups -> SearchMyAndDiscoverGroupsViewHolder(inflater.inflate(viewType, parent, false))
                    .apply { onGroupSelected = { delegate.onGroupSelected(it) } }
                R.layout.row_search_post_or_comment -> PostOrCommentViewHolder(RowSearchPostOrCommentBinding.inflate(inflater, parent, false))
                // The loading row is a bare ProgressBar with no layout file behind it.
                0 -> object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}
                else -> object : RecyclerView.ViewHolder(inflater.inflate(viewType, parent, false)) {}
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every visible row is bound again on each notifyDataSetChanged, so a loading row that
            // is still visible after a data change calls onLoadMore again.
            when (val viewModel = viewModels[position]) {
                is SearchMyAndDiscoverGroupsViewModel ->
                    (holder as SearchMyAndDiscoverGroupsViewHolder).updateWith(viewModel.myGroups, viewModel.discoverGroups)
                is SearchMyGroupsViewModel -> (holder as SearchMyAndDiscoverGroupsViewHolder).updateWith(viewModel.groups, emptyList())
                is SearchDiscoverGroupsViewModel -> (holder as SearchMyAndDiscoverGroupsViewHolder).updateWith(emptyList(), viewModel.groups)
                is SearchSectionViewModel -> (holder.itemView as TextView).text = getString(
                    when (viewModel.type) {
                        SearchSectionType.MY_GROUPS -> R.string.search_my_groups
                        SearchSectionType.DISCOVER_GROUPS -> R.string.search_discover_groups
                        SearchSectionType.POSTS_AND_COMMENTS -> R.string.search_posts_and_comments
                    }
                )
                is SearchPostOrCommentViewModel -> (holder as PostOrCommentViewHolder).updateWith(viewModel)
                // Reaching the loading row asks for the next page.
                is SearchLoadingViewModel -> delegate.onLoadMore()
            }
        }
    }

    /**
     * Fills one post or comment row; every listener is set again on each bind because holders are
     * recycled across different results.
     */
    private inner class PostOrCommentViewHolder(val binding: RowSearchPostOrCommentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun updateWith(viewModel: SearchPostOrCommentViewModel) {
            val postOrComment = viewModel.postOrComment
            binding.root.setOnClickListener { delegate.onPostOrCommentSelected(viewModel) }
            binding.searchPostOrCommentCreatorTextView.text = viewModel.creatorSpannableString
            binding.searchPostOrCommentMessageTextView.text = viewModel.messageSpannableString

            val imagesAndVideos = postOrComment.imagesAndVideos
            // The media line counts videos and images together, videos first: with one video and
            // two images it shows the plural text for 3, and a tap opens the video.
            binding.searchPostOrCommentMediaTextView.visibility = if (imagesAndVideos.isEmpty()) View.GONE else View.VISIBLE
            binding.searchPostOrCommentMediaTextView.text =
                resources.getQuantityString(R.plurals.search_images_and_videos, imagesAndVideos.size, imagesAndVideos.size)
            binding.searchPostOrCommentMediaTextView.setOnClickListener {
                imagesAndVideos.firstOrNull()?.let { delegate.onImageOrVideoSelected(viewModel, it) }
            }

            // Only the first PDF is shown and opened, even if the post has several.
            val pdf = postOrComment.pdfs.firstOrNull()
            binding.searchPostOrCommentPdfTextView.visibility = if (pdf == null) View.GONE else View.VISIBLE
            binding.searchPostOrCommentPdfTextView.text = viewModel.pdfNameSpannableString
            binding.searchPostOrCommentPdfTextView.setOnClickListener { pdf?.let { delegate.onPdfSelected(it) } }

            // Likewise only the first link preview; it is converted once per bind and the click
            // reuses that result.
            val linkPreviewResponse = postOrComment.linkPreviews.firstOrNull()?.toWebLinkPreviewResponse()
            binding.searchPostOrCommentLinkPreviewTextView.visibility = if (linkPreviewResponse == null) View.GONE else View.VISIBLE
            binding.searchPostOrCommentLinkPreviewTextView.text = viewModel.linkPreviewTitleSpannableString
            binding.searchPostOrCommentLinkPreviewTextView.setOnClickListener {
                linkPreviewResponse?.let { delegate.onLinkPreviewSelected(it) }
            }
        }
    }
}
