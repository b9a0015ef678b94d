package app.quanonex.church.repository

/**
 * Lets observers follow the [AppInfoRepository].
 */
interface AppInfoRepositorySubject {

    /**
     * Takes the repository's own Observer type.
     */
    fun addObserver(observer: AppInfoRepository.Observer)

    fun removeObserver(observer: AppInfoRepository.Observer)
}
