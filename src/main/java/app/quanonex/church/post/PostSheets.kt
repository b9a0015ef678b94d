package app.quanonex.church.post

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.quanonex.church.R
import app.quanonex.church.common.ui.sheet.ShareSheet
import app.quanonex.church.common.ui.sheet.ShareType
import app.quanonex.church.model.Church
import app.quanonex.church.model.Group

/**
 * The likes of a post: who liked it, with the like type.
 */
fun Context.showPostLikes(likes: List<PostLike>) {
    // No click listener, so the list only shows names; trim drops the space left by an empty first
    // or last name.
    AlertDialog.Builder(this)
        .setTitle(R.string.post_likes_title)
        .setItems(likes.map { "${it.user.firstName} ${it.user.lastName}".trim() }.toTypedArray(), null)
        .show()
}

/**
 * The share sheet of a post: into one of the groups as a new post, or its link to another app or
 * the clipboard.
 */
fun Context.showPostShareSheet(church: Church, post: Post, groups: List<Group>, shareUrl: String, onShareInGroupSelected: (Group) -> Unit) {
    val shareSheet = ShareSheet(this)
    shareSheet.type = ShareType.POST
    shareSheet.church = church
    shareSheet.groups = groups
    // Only an uploaded image gives a thumbnail; a post with only videos or local media is shared
    // without one.
    shareSheet.thumbnailKey = post.images.firstOrNull()?.thumbnailKey
    shareSheet.description = post.message(this, church)
    shareSheet.shareUrl = shareUrl
    shareSheet.onShareInGroupSelected = onShareInGroupSelected
    shareSheet.show()
}
