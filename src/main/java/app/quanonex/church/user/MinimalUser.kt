/*
 * Holds the few user fields shown in lists and before the full user loads.
 */
package app.quanonex.church.user

import app.quanonex.church.model.Image

data class MinimalUser(
    val id: String,
    val firstName: String,
    val lastName: String,
    val image: Image?,
    val functions: List<String>,
)
