package app.quanonex.church.donkey

/** The cache folder that media files for one kind of upload are prepared in. */
enum class CacheType {
    /**
     * Passed to cleanMediaCache and the local*ToFiles methods of DonkeyView.
     */
    POST_MEDIA,
    FUNDRAISER_MEDIA,
    EVENT_MEDIA
}
