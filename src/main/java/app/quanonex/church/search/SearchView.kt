/*
 * Contract between the search page and its controller: the page reads rows and the create-group
 * permission through DataSource, reports every user action through Delegate, and rereads
 * DataSource when told that data changed.
 */
package app.quanonex.church.search

import app.quanonex.church.donkey.DonkeyView
import app.quanonex.church.linkpreview.LinkPreviewResponse
import app.quanonex.church.model.ImageOrVideo
import app.quanonex.church.model.Pdf
import app.quanonex.church.search.models.SearchGroup

interface SearchView : DonkeyView {
    interface DataSource {
        fun canCreateGroups(): Boolean
        fun viewModels(): List<SearchViewModel>
    }

    interface Delegate {
        fun onBackButtonClicked()
        fun onCreateGroupButtonClicked()
        fun onGroupSelected(group: SearchGroup)
        fun onImageOrVideoSelected(viewModel: SearchPostOrCommentViewModel, imageOrVideo: ImageOrVideo)
        fun onLinkPreviewSelected(linkPreviewResponse: LinkPreviewResponse)
        fun onLoadMore()
        fun onPdfSelected(pdf: Pdf)
        fun onPostOrCommentSelected(viewModel: SearchPostOrCommentViewModel)
        fun onSearchQueryChanged(query: String)
    }

    var dataSource: DataSource
    var delegate: Delegate

    /** The number of groups that fit side by side in a row. */
    fun numberOfColumns(): Int
    /**
     * SearchActivity answers this by rereading viewModels() and redrawing all rows.
     */
    fun notifyDataChanged()
    fun navigateBack()
}
