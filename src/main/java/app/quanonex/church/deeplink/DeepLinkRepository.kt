package app.quanonex.church.deeplink

import app.quanonex.church.main.MainView

/**
 * The main page's tab to show and the deep link still to handle.
 */
class DeepLinkRepository {

    interface Observer

    /**
     * The set is replaced rather than mutated, so adding the same observer twice keeps one entry.
     */
    private var observers = setOf<Observer>()

    var activeTab: MainView.Tab? = null

    var deepLink: DeepLink? = null

    fun addObserver(observer: Observer) {
        observers = observers + observer
    }

    fun removeObserver(observer: Observer) {
        observers = observers - observer
    }
}
