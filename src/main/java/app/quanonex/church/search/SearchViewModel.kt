package app.quanonex.church.search

import android.text.SpannableString
import app.quanonex.church.search.models.PostOrComment
import app.quanonex.church.search.models.SearchGroup

/**
 * A row of the search page.
 */
sealed class SearchViewModel

/**
 * Groups that fit in one row, the user's own first, shown without a header.
 */
data class SearchMyAndDiscoverGroupsViewModel(
    val myGroups: List<SearchGroup>,
    val discoverGroups: List<SearchGroup>,
) : SearchViewModel()

/**
 * The user's own groups, apart from the combined row.
 */
data class SearchMyGroupsViewModel(val groups: List<SearchGroup>) : SearchViewModel()

/**
 * Groups the user can discover, apart from the combined row.
 */
data class SearchDiscoverGroupsViewModel(val groups: List<SearchGroup>) : SearchViewModel()

/**
 * A section header; the combined groups row has none.
 */
data class SearchSectionViewModel(val type: SearchSectionType) : SearchViewModel()

enum class SearchSectionType {
    MY_GROUPS,
    DISCOVER_GROUPS,
    POSTS_AND_COMMENTS,
}

/**
 * A post or comment found, with the query highlighted in its texts.
 */
data class SearchPostOrCommentViewModel(
    val postOrComment: PostOrComment,
    val creatorSpannableString: SpannableString?,
    val messageSpannableString: SpannableString?,
    val pdfNameSpannableString: SpannableString?,
    val linkPreviewTitleSpannableString: SpannableString?,
    val linkPreviewDescriptionSpannableString: SpannableString?,
) : SearchViewModel()

/**
 * The row shown while results are loading or more pages remain.
 */
data class SearchLoadingViewModel(val totalNumberOfPages: Int) : SearchViewModel()
