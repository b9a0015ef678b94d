package app.quanonex.church.common.ui

import app.quanonex.church.common.BetterBundle
import java.util.WeakHashMap

/**
 * A controller that follows the lifecycle of the view it observes.
 */
interface ViewLifecycleObserver {
    fun onViewCreate() = Unit
    fun onViewResume() = Unit
    fun onViewPause() = Unit
    fun onViewAppear() = Unit
    fun onViewDisappear() = Unit
    fun onViewDestroy() = Unit
    fun onViewSave(state: BetterBundle) = Unit
    fun onViewRestore(savedState: BetterBundle) = Unit
}

/**
 * Weak keys: once a view is no longer referenced elsewhere, its entry and list of observers can be
 * dropped.
 */
private val observersByView = WeakHashMap<Any, MutableList<ViewLifecycleObserver>>()

fun ViewLifecycleObserver.observe(view: Any) {
    // Observing the same view twice adds the observer twice, so it then gets every call twice.
    observersByView.getOrPut(view) { mutableListOf() }.add(this)
}

fun ViewLifecycleObserver.stopObserving(view: Any) {
    // Removes one occurrence only; an emptied list stays in the map under its view.
    observersByView[view]?.remove(this)
}

/** The observers of the view, first observer first; each view calls this for its own lifecycle. */
fun viewLifecycleObservers(view: Any): List<ViewLifecycleObserver> = observersByView[view]?.toList().orEmpty()
