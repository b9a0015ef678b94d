package app.quanonex.church.common.ui

import java.util.WeakHashMap

/**
 * A controller that follows the lifecycle of the service it observes.
 */
interface ServiceLifecycleObserver {
    fun onServiceDestroy() = Unit
}

/**
 * Keyed weakly, so this map alone does not keep a service alive.
 */
private val observersByService = WeakHashMap<ObservableLifecycleService, MutableList<ServiceLifecycleObserver>>()

fun ServiceLifecycleObserver.observe(service: ObservableLifecycleService) {
    // Observing twice adds the observer twice.
    observersByService.getOrPut(service) { mutableListOf() }.add(this)
}

fun ServiceLifecycleObserver.stopObserving(service: ObservableLifecycleService) {
    // Removes one entry; a service that was never observed is ignored.
    observersByService[service]?.remove(this)
}

/** The observers of the service, first observer first; each service calls this for its own lifecycle. */
fun serviceLifecycleObservers(service: ObservableLifecycleService): List<ServiceLifecycleObserver> =
    observersByService[service]?.toList().orEmpty()
