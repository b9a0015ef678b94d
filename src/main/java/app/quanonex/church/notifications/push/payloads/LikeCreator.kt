/*
 * Holds the first and last name of the person who sent a like.
 */
package app.quanonex.church.notifications.push.payloads

data class LikeCreator(
    val firstName: String,
    val lastName: String
)
