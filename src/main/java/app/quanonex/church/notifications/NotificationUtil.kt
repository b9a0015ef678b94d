/*
 * Extension functions that turn a Notification into display pieces: badge colours and icon,
 * placeholder drawable, thumbnail key, formatted text and read state. Each function branches on
 * the notification's type. Colour functions return colour resource ids, which the caller still has
 * to resolve. getText also needs the signed-in user's id so that comments on that user's own posts
 * get their own wording.
 */
package app.quanonex.church.notifications

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.annotation.DrawableRes
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.setSpan

/**
 * Only access-denied notifications get the palette 1 background; every other type shares palette
 * 11.
 */
fun Notification.getBadgeBackgroundColor(): Int =
    when (type) {
        NotificationType.USER_ACCESS_DENIED_TO_GROUP -> R.color.palette_1_slot_3
        else -> R.color.palette_11_slot_3
    }

/**
 * This `when` has no else branch, so adding a NotificationType fails compilation until it is
 * mapped here; POST_LIKED deliberately maps to null.
 */
@DrawableRes
fun Notification.getBadgeIconResourceId(): Int? =
    when (type) {
        NotificationType.USER_REGISTERED,
        NotificationType.USER_APPROVED -> R.drawable.ic_participant_list_badge_authentication
        NotificationType.USER_ADDED_TO_GROUP,
        NotificationType.USER_ACCESS_DENIED_TO_GROUP,
        NotificationType.USER_ACCESS_GRANTED_TO_GROUP,
        NotificationType.USER_REQUESTED_ACCESS_TO_GROUP -> R.drawable.ic_participant_list_badge_closed
        NotificationType.POST_PLACED_IN_GROUP -> R.drawable.ic_participant_list_badge_new
        NotificationType.COMMENT_ON_POST -> R.drawable.ic_participant_list_badge_comment
        NotificationType.POST_LIKED -> null
    }

/**
 * Denied access uses slot 1 of palette 1; all other types use slot 3.
 */
fun Notification.getBadgeTintColor(): Int =
    when (type) {
        NotificationType.USER_ACCESS_DENIED_TO_GROUP -> R.color.palette_1_slot_1
        else -> R.color.palette_1_slot_3
    }

/**
 * Types whose thumbnail comes from the sender's image fall back to the user avatar, and
 * group-membership types fall back to the closed badge, matching the split in getThumbnailKey.
 */
@DrawableRes
fun Notification.getPlaceholderResourceId(): Int? =
    when (type) {
        NotificationType.USER_REGISTERED,
        NotificationType.USER_APPROVED -> null
        NotificationType.USER_ADDED_TO_GROUP,
        NotificationType.USER_ACCESS_DENIED_TO_GROUP,
        NotificationType.USER_ACCESS_GRANTED_TO_GROUP -> R.drawable.ic_participant_list_badge_closed
        NotificationType.USER_REQUESTED_ACCESS_TO_GROUP,
        NotificationType.POST_PLACED_IN_GROUP,
        NotificationType.COMMENT_ON_POST,
        NotificationType.POST_LIKED -> R.drawable.ic_profile_avatar_user
    }

/**
 * Builds the localised message for the type, then bolds the names inside it; returns null for
 * unhandled types or when a field the type needs is absent.
 */
fun Notification.getText(context: Context, signedInUserId: String): SpannableString? {
    // Declared without initialisers; every branch either assigns both vals exactly once or
    // returns, so the final step can read them.
    val string: String?
    val stringsToBeBolded: Iterable<String>

    // The else branch covers USER_REGISTERED, the one type that has no text.
    when (type) {
        // The app name is passed as a bold target only; the format string receives no arguments.
        NotificationType.USER_APPROVED -> {
            val applicationName: String = context.getString(R.string.app_name)
            string = context.getString(R.string.notification_text_user_approved)
            stringsToBeBolded = listOf(applicationName)
        }
        NotificationType.USER_ADDED_TO_GROUP -> {
            // Shadowing the nullable property yields a non-null group; if it is missing, the
            // caller gets null rather than a partial message.
            val group: NotificationGroup = group ?: return null
            string = context.getString(R.string.notification_text_user_added_to_group, group.name)
            stringsToBeBolded = listOf(group.name)
        }
        NotificationType.USER_ACCESS_DENIED_TO_GROUP -> {
            val group: NotificationGroup = group ?: return null
            string = context.getString(R.string.notification_text_user_access_denied_to_group, group.name)
            stringsToBeBolded = listOf(group.name)
        }
        NotificationType.USER_ACCESS_GRANTED_TO_GROUP -> {
            val group: NotificationGroup = group ?: return null
            string = context.getString(R.string.notification_text_user_access_granted_to_group, group.name)
            stringsToBeBolded = listOf(group.name)
        }
        NotificationType.USER_REQUESTED_ACCESS_TO_GROUP -> {
            // The sender's display name is resolved before the group, and either one missing
            // aborts the text.
            val sender: String = sender?.getName(context) ?: return null
            val group: NotificationGroup = group ?: return null
            // A null count is treated as 0. For example, 0 selects the one-person string, 1 the
            // two-person string (no count argument), and 3 the many string with 3 inserted between
            // sender and group.
            when (numberOfOthers ?: 0) {
                0 -> context.getString(R.string.notification_text_user_requested_access_to_group_for_one, sender, group.name)
                1 -> context.getString(R.string.notification_text_user_requested_access_to_group_for_two, sender, group.name)
                else -> context.getString(R.string.notification_text_user_requested_access_to_group_for_many, sender, numberOfOthers, group.name)
            }.let { text ->
                string = text
                stringsToBeBolded = listOf(sender, group.name)
            }
        }
        NotificationType.POST_PLACED_IN_GROUP -> {
            val sender: String = sender?.getName(context) ?: return null
            val group: NotificationGroup = group ?: return null
            string = context.getString(R.string.notification_text_post_placed_in_group, sender, group.name)
            stringsToBeBolded = listOf(sender, group.name)
        }
        NotificationType.COMMENT_ON_POST -> {
            val group: NotificationGroup = group ?: return null
            val sender: NotificationSender = sender ?: return null
            val post: NotificationPost = post ?: return null
            // A null creatorId never equals the user id, so such posts get the generic wording.
            val isForPostOfSignedInUser: Boolean = post.creatorId == signedInUserId

            val senderName: String = sender.getName(context)
            // Same 0/1/many split as access requests, with an own-post variant of each, giving six
            // possible resources.
            when (numberOfOthers ?: 0) {
                0 ->
                    context.getString(
                        if (isForPostOfSignedInUser) R.string.notification_text_comment_on_own_post_for_one
                        else R.string.notification_text_comment_on_post_for_one,
                        senderName,
                        group.name
                    )
                1 ->
                    context.getString(
                        if (isForPostOfSignedInUser) R.string.notification_text_comment_on_own_post_for_two
                        else R.string.notification_text_comment_on_post_for_two,
                        senderName,
                        group.name
                    )
                else ->
                    context.getString(
                        if (isForPostOfSignedInUser) R.string.notification_text_comment_on_own_post_for_many
                        else R.string.notification_text_comment_on_post_for_many,
                        senderName,
                        numberOfOthers,
                        group.name
                    )
            }.let { text ->
                string = text
                stringsToBeBolded = listOf(senderName, group.name)
            }
        }
        NotificationType.POST_LIKED -> {
            val group: NotificationGroup = group ?: return null
            val sender: NotificationSender = sender ?: return null

            val senderName: String = sender.getName(context)
            // Only distinguishes none from some: null or 0 gives the one-person string, and any
            // other value (including 1) gives the many string; the count itself is never inserted.
            val hasOthers: Boolean = numberOfOthers?.let { numberOfOthers -> numberOfOthers != 0 } ?: false
            string =
                if (hasOthers) context.getString(R.string.notification_text_post_liked_for_many, senderName, group.name)
                else context.getString(R.string.notification_text_post_liked_for_one, senderName, group.name)
            stringsToBeBolded = listOf(senderName, group.name)
        }
        else -> return null
    }

    // Wraps the chosen text and applies one bold StyleSpan per name through the project's setSpan
    // extension, in list order (sender before group).
    return (string ?: return null).let(::SpannableString).also { spannableString ->
        stringsToBeBolded.forEach { boldedString ->
            spannableString.setSpan(boldedString, StyleSpan(Typeface.BOLD))
        }
    }
}

/**
 * Picks the group's or the sender's image according to type, then reads its thumbnailKey; the
 * result is null when the type has no image source or the image is absent.
 */
fun Notification.getThumbnailKey(): String? =
    when (type) {
        NotificationType.USER_REGISTERED,
        NotificationType.USER_APPROVED -> null
        NotificationType.USER_ADDED_TO_GROUP,
        NotificationType.USER_ACCESS_DENIED_TO_GROUP,
        NotificationType.USER_ACCESS_GRANTED_TO_GROUP -> group?.image
        NotificationType.USER_REQUESTED_ACCESS_TO_GROUP,
        NotificationType.POST_PLACED_IN_GROUP,
        NotificationType.COMMENT_ON_POST,
        NotificationType.POST_LIKED -> sender?.image
    }?.thumbnailKey

/**
 * A notification counts as read exactly when readAt has been set.
 */
fun Notification.isRead(): Boolean =
    null != readAt
