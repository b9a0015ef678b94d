package app.quanonex.church.repository

/**
 * Lets observers follow the [EventRepository].
 */
interface EventRepositorySubject {

    /**
     * Takes the repository's own Observer type.
     */
    fun addObserver(observer: EventRepository.Observer)

    fun removeObserver(observer: EventRepository.Observer)
}
