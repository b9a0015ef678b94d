/*
 * Adds and removes observers of the GroupRepository's group and member changes.
 */
package app.quanonex.church.repository

interface GroupRepositorySubject {
    fun addObserver(observer: GroupRepository.Observer)
    fun removeObserver(observer: GroupRepository.Observer)
}
