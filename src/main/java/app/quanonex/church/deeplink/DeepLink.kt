package app.quanonex.church.deeplink

/**
 * Where a link or a push notification sends the user within the app.
 */
interface DeepLink
