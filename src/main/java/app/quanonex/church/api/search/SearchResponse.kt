package app.quanonex.church.api.search

import androidx.annotation.Keep

import app.quanonex.church.model.Group
import app.quanonex.church.search.models.PostOrComment

/**
 * numberOfPages counts the pages for the same query, so valid pages run from 1 to it.
 */
@Keep
data class SearchResponse(
    val results: SearchResults,
    val numberOfPages: Int,
)

/**
 * The groups match on name and description (all on every page), the posts and comments on their
 * message, PDF names and link previews.
 */
@Keep
data class SearchResults(
    val groups: List<Group>,
    val postsAndComments: List<PostOrComment>,
)
