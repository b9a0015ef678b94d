package app.quanonex.church.common.ui

/**
 * A service whose lifecycle a [ServiceLifecycleObserver] can follow; the service tells its
 * observers, found with serviceLifecycleObservers(this), about each step.
 */
interface ObservableLifecycleService
