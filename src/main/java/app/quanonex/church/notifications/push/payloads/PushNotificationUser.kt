/*
 * Identifies a user by id plus first and last name in push payloads.
 */
package app.quanonex.church.notifications.push.payloads

data class PushNotificationUser(
    val _id: String,
    val firstName: String,
    val lastName: String
)
