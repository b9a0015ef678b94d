package app.quanonex.church.notifications.push.payloads

/**
 * First and last name of the liker; it is also part of the like notification's id.
 */
fun LikeCreator.getName(): String = "$firstName $lastName"
