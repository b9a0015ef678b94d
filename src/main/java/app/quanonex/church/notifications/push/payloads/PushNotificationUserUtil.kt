package app.quanonex.church.notifications.push.payloads

/**
 * First and last name, as shown in the notification texts.
 */
val PushNotificationUser.name: String
    get() = "$firstName $lastName"
