package app.quanonex.church.common.mvc

import app.quanonex.church.Application
import app.quanonex.church.common.ui.ObservableLifecycleService
import app.quanonex.church.common.ui.serviceLifecycleObservers

import com.google.firebase.messaging.FirebaseMessagingService

/**
 * The service that receives push messages. When it is created, the application builds its
 * controller, which sets itself as the service's data source and delegate and then follows the
 * service's lifecycle.
 */
abstract class BaseNotificationService : FirebaseMessagingService(), ObservableLifecycleService {

    /**
     * The controller has to exist before any push message reaches this service.
     */
    override fun onCreate() {
        super.onCreate()
        (application as Application).createController(this)
    }

    override fun onDestroy() {
        // Observers are told before the service's own teardown, unlike screens, which tell them
        // afterwards.
        serviceLifecycleObservers(this).forEach { it.onServiceDestroy() }
        super.onDestroy()
    }
}
