/*
 * Request body naming the user to add as member or admin.
 */
package app.quanonex.church.api.group

import androidx.annotation.Keep

@Keep
data class UserIdBody(
    val userId: String
)
