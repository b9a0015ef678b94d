/*
 * Wraps the process-wide default EventBus for posting events, and for registering or unregistering
 * a subscriber only when its current state calls for it.
 */
package app.quanonex.church.common.extension.eventbus

import org.greenrobot.eventbus.EventBus

/**
 * Sticky events stay on the bus, reaching subscribers registered later.
 */
fun postStickyEvent(event: Any) =
    EventBus.getDefault().postSticky(event)

fun postEvent(event: Any)  =
    EventBus
        .getDefault()
        .post(event)

fun registerSubscriberIfPossible(subscriber: Any) {
    if (EventBus
            .getDefault()
            .isRegistered(subscriber)
            .not()
    ) {
        EventBus
            .getDefault()
            .register(subscriber)
    }
}

fun unRegisterSubscriberIfPossible(subscriber: Any) {
    if (EventBus
            .getDefault()
            .isRegistered(subscriber)
    ) {
        EventBus
            .getDefault()
            .unregister(subscriber)
    }
}
