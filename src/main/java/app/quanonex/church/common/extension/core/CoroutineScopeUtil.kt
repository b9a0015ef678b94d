package app.quanonex.church.common.extension.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launches [block] inside a supervisor scope, so a failing child coroutine of the block does not
 * cancel its siblings.
 */
fun CoroutineScope.launchWithSupervisorScope(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = launch(context) { supervisorScope { block() } }

/**
 * Same as [launchWithSupervisorScope]; the returned job lets the caller cancel the work.
 */
fun CoroutineScope.launchWithSupervisorScopeAndReturnJob(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = launchWithSupervisorScope(context, block)

/**
 * Returns a function that runs [block] in [scope] once [waitMs] milliseconds have passed without
 * another call; every call restarts the wait.
 */
fun debounceHandler(waitMs: Long, scope: CoroutineScope, block: () -> Unit): () -> Unit {
    // Shared by every call of the returned function, so only the job of the last call survives.
    var debounceJob: Job? = null
    return {
        // Cancelling a job that is still in its delay drops that call's block.
        debounceJob?.cancel()
        debounceJob = scope.launch {
            // E.g. with waitMs 300, calls at 0 and 200 ms run the block once, at 500 ms.
            delay(waitMs)
            // Runs on the scope's dispatcher; for a scope on the main thread it runs there.
            block()
        }
    }
}

/**
 * For a screen: the work runs in its lifecycle scope, so it stops when the screen is destroyed.
 */
fun LifecycleOwner.launchWithSupervisorScope(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = lifecycleScope.launchWithSupervisorScope(context, block)
