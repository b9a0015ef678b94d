package app.quanonex.church.api.search

/**
 * Whether a search result is a post or a comment on a post.
 */
enum class PostOrCommentType {
    /**
     * A result that is a post itself.
     */
    POST,
    /**
     * A result that is a comment on a post.
     */
    COMMENT
}
