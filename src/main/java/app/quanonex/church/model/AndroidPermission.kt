/*
 * The device permissions the app can ask for, one entry each.
 */
package app.quanonex.church.model

enum class AndroidPermission {
    CAMERA,
    READ_EXTERNAL_STORAGE,
    READ_MEDIA,
    WRITE_EXTERNAL_STORAGE,
    POST_NOTIFICATIONS,
}
