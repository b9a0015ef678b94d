/*
 * Request body that carries only the like type for a post.
 */
package app.quanonex.church.api.post

import androidx.annotation.Keep
import app.quanonex.church.model.LikeType

@Keep
data class LikePostBody(
    val type: LikeType,
)
