/*
 * Declares only the adding and removing of observers; when and how they are notified is left to
 * the implementing class.
 */
package app.quanonex.church.repository

/**
 * Lets observers follow the [NotificationSettingsRepository].
 */
interface NotificationSettingsRepositorySubject {

    fun addObserver(observer: NotificationSettingsRepository.Observer)

    fun removeObserver(observer: NotificationSettingsRepository.Observer)
}
