package app.quanonex.church.post

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.layoutInflater
import app.quanonex.church.common.extension.glide.loadImage
import app.quanonex.church.model.GroupMemberState
import app.quanonex.church.model.getUrl

/**
 * A group shared in a post: its picture, name and description, and a button that views the group
 * or asks for access, after the signed-in user's membership. Editable, it shows a button that
 * removes the shared group.
 */
class SharedGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onButtonClicked: ((SharedGroup?) -> Unit)? = null
    var onActionButtonClicked: ((SharedGroup?) -> Unit)? = null
    private var onDeleteButtonClicked: (() -> Unit)? = null

    private var sharedGroup: SharedGroup? = null

    private val imageView: ImageView
    private val nameTextView: TextView
    private val descriptionTextView: TextView
    private val actionButton: Button
    private val deleteButton: ImageButton

    init {
        layoutInflater.inflate(R.layout.widget_shared_group_view, this, true)
        imageView = findViewById(R.id.shared_group_view_image_view)
        nameTextView = findViewById(R.id.shared_group_view_name_text_view)
        descriptionTextView = findViewById(R.id.shared_group_view_description_text_view)
        actionButton = findViewById(R.id.shared_group_view_action_button)
        deleteButton = findViewById(R.id.shared_group_view_delete_button)
        // A tap anywhere on the view outside the buttons passes the group, possibly null, to
        // onButtonClicked.
        setOnClickListener { onButtonClicked?.invoke(sharedGroup) }
        actionButton.setOnClickListener { onActionButtonClicked?.invoke(sharedGroup) }
        deleteButton.setOnClickListener { onDeleteButtonClicked?.invoke() }
    }

    fun setHasWhiteBackground(value: Boolean) {
        setBackgroundColor(if (value) color(R.color.white) else Color.TRANSPARENT)
    }

    fun setOnDeleteButtonClicked(value: (() -> Unit)?) {
        onDeleteButtonClicked = value
    }

    /**
     * A null or deleted group shows only that the group is gone. Editable, the delete button shows
     * and the action button does not (the group cannot be joined from the composer).
     */
    fun updateWith(sharedGroup: SharedGroup?, isEditable: Boolean) {
        this.sharedGroup = sharedGroup
        deleteButton.isVisible = isEditable
        // A null group and one marked deleted are both treated as unavailable.
        val isAvailable = sharedGroup != null && !sharedGroup.isDeleted
        nameTextView.text = if (isAvailable) sharedGroup?.name else context.getString(R.string.shared_group_deleted)
        // Set even when unavailable; the next line hides it then.
        descriptionTextView.text = sharedGroup?.description
        descriptionTextView.isVisible = isAvailable && !sharedGroup?.description.isNullOrBlank()
        // The placeholder is set first, so a reused view drops the last picture, and an
        // unavailable group keeps the placeholder.
        imageView.setImageResource(R.drawable.ic_group_placeholder_large_vector)
        sharedGroup?.image?.takeIf { isAvailable }?.let { imageView.loadImage(it.getUrl()) }
        // Hidden in the composer and for unavailable groups.
        actionButton.isVisible = isAvailable && !isEditable
        // Disabled while an access request or withdrawal runs, so taps are ignored until it ends.
        actionButton.isEnabled = sharedGroup?.isRequestingOrWithdrawingAccess != true
        actionButton.text = context.getString(
            when (sharedGroup?.groupMemberState) {
                GroupMemberState.APPROVED -> R.string.view_group
                GroupMemberState.PENDING -> R.string.request_pending_status
                else -> R.string.request_access
            }
        )
    }
}
