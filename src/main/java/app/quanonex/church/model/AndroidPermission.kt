package app.quanonex.church.model

enum class AndroidPermission {
    READ_EXTERNAL_STORAGE,
    WRITE_EXTERNAL_STORAGE,
    POST_NOTIFICATIONS,
}
