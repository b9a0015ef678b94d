package app.quanonex.church.common.extension.android

import android.app.Activity
import android.content.Intent
import app.quanonex.church.common.ui.android.IntentFlagType
import app.quanonex.church.common.ui.transition.ActivityTransition
import app.quanonex.church.common.ui.transition.TransitionType
import java.util.UUID
import kotlin.reflect.KClass

/** The next screen reads its parameters (JSON) from this extra. */
fun Intent.putParameters(parameters: String?): Intent = putExtra("parameters", parameters)

fun Activity.overridePendingTransition(transition: ActivityTransition) =
    overridePendingTransition(transition.enterAnimation, transition.exitAnimation)

fun Activity.startActivity(
    activity: KClass<out Activity>,
    parameters: String? = null,
    transitionType: TransitionType? = null,
    intentFlagType: IntentFlagType? = null
) {
    // Flags of 0 add nothing; null parameters put a null extra.
    startActivity(Intent(this, activity.java).putParameters(parameters).addFlags(intentFlagType?.flags ?: 0))
    // Defaults to the push transition when none is given.
    overridePendingTransition((transitionType ?: TransitionType.PUSH).activityTransition)
}

fun Activity.startActivity(activity: KClass<out Activity>, flags: Int, activityTransition: ActivityTransition) {
    startActivity(Intent(this, activity.java).addFlags(flags))
    overridePendingTransition(activityTransition)
}

fun Activity.startActivity(activity: KClass<out Activity>, activityTransition: ActivityTransition) {
    startActivity(Intent(this, activity.java))
    overridePendingTransition(activityTransition)
}

/** Handlers waiting for the controller of the screen they were started with, by the key in its intent. */
internal val preparationHandlers = mutableMapOf<String, (Any) -> Unit>()
internal const val PREPARATION_HANDLER_KEY = "preparationHandlerKey"

/**
 * Starts the screen; once its controller exists, the handler is given it, before the screen is
 * created, so the caller can hand it state.
 */
fun Activity.startActivity(
    activity: KClass<out Activity>,
    preparationHandler: (Any) -> Unit,
    activityTransition: ActivityTransition
) {
    // A random key per start, so screens started at the same time do not take each other's
    // handler.
    val key = UUID.randomUUID().toString()
    // The map lives in memory only; a screen restored after the process died finds no handler for
    // its key.
    preparationHandlers[key] = preparationHandler
    startActivity(Intent(this, activity.java).putExtra(PREPARATION_HANDLER_KEY, key))
    // Must follow startActivity, as the override applies to the transition just started.
    overridePendingTransition(activityTransition)
}
