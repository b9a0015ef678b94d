package app.quanonex.church

import android.app.Activity
import android.os.Bundle
import app.quanonex.church.main.MainView

/**
 * The app: it creates, once, what the screens share, and builds each screen's controller.
 */
class Application : android.app.Application() {

    private var numberOfCreatedMainActivities = 0
    private var numberOfResumedMainActivities = 0

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is MainView) numberOfCreatedMainActivities++
            }
            override fun onActivityResumed(activity: Activity) {
                if (activity is MainView) numberOfResumedMainActivities++
            }
            override fun onActivityPaused(activity: Activity) {
                if (activity is MainView) numberOfResumedMainActivities--
            }
            override fun onActivityDestroyed(activity: Activity) {
                if (activity is MainView) numberOfCreatedMainActivities--
            }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        })
    }

    /** True while the main screen is in front. */
    fun isMainActivityActive(): Boolean = numberOfResumedMainActivities > 0

    /** True while a main screen exists, in front or not. */
    fun isMainActivityCreated(): Boolean = numberOfCreatedMainActivities > 0

    /** Builds the controller of the screen (or part of one); the controller binds itself to it. */
    fun createController(view: Any): Any = when (view) {
        else -> throw IllegalArgumentException("No controller for ${view.javaClass.name}")
    }
}
