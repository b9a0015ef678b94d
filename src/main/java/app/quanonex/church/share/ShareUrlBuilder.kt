package app.quanonex.church.share

/**
 * Builds the links that are shared outside the app; baseUrl is the church's share site, without a
 * trailing slash.
 */
class ShareUrlBuilder(
    private val baseUrl: String
) {

    /** The groups to discover: the Discover tab. */
    fun discoverGroupsUrl(): String = "$baseUrl/groups"

    /**
     * groupId goes into the path as given: groupUrl("g1") gives baseUrl + "/groups/g1".
     */
    fun groupUrl(groupId: String): String = "$baseUrl/groups/$groupId"

    /** A post within its group, as a shared-post link names both. */
    fun postUrl(groupId: String, postId: String): String = "$baseUrl/groups/$groupId/posts/$postId"
}
