/*
 * Wraps one permission request as a suspend function value, so running it with any coroutine scope
 * returns the activity's Boolean answer for that permission.
 */
package app.quanonex.church.donkey

import app.quanonex.church.model.AndroidPermission

import kotlinx.coroutines.CoroutineScope

internal class AskPermissionAction(
    private val activity: DonkeyBaseActivity,
    private val permission: AndroidPermission
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return activity.requestPermission(permission)
    }
}
