/*
 * Observers start and stop following the repository through these two calls.
 */
package app.quanonex.church.notifications

/**
 * Lets observers follow the [NotificationRepository].
 */
interface NotificationRepositorySubject {

    fun addObserver(observer: NotificationRepository.Observer)

    fun removeObserver(observer: NotificationRepository.Observer)
}
