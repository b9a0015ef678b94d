package app.quanonex.church.repository

/**
 * Lets observers follow the [PostRepository].
 */
interface PostRepositorySubject {

    /**
     * The observer is handed to the repository until removeObserver is called.
     */
    fun addObserver(observer: PostRepository.Observer)

    /**
     * Takes back an observer given to addObserver.
     */
    fun removeObserver(observer: PostRepository.Observer)
}
