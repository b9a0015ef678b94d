package app.quanonex.church.post

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.isVisible
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.layoutInflater

/**
 * An invitation, shared in a post, to discover the church's groups, with a button that opens them.
 * Editable, it shows a button that removes the invitation.
 */
class SharedDiscoverGroupsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onActionButtonClicked: (() -> Unit)? = null
    private var onDeleteButtonClicked: (() -> Unit)? = null

    private val actionButton: Button
    private val deleteButton: ImageButton

    init {
        layoutInflater.inflate(R.layout.widget_shared_discover_groups_view, this, true)
        actionButton = findViewById(R.id.shared_discover_groups_view_action_button)
        deleteButton = findViewById(R.id.shared_discover_groups_view_delete_button)
        // The buttons look up their callbacks at tap time, so callbacks set after init still take
        // effect.
        actionButton.setOnClickListener { onActionButtonClicked?.invoke() }
        deleteButton.setOnClickListener { onDeleteButtonClicked?.invoke() }
        // Editable until told otherwise, as in the composer.
        setEditable(true)
    }

    fun setHasWhiteBackground(value: Boolean) {
        // Transparent otherwise, so the parent's background shows through.
        setBackgroundColor(if (value) color(R.color.white) else Color.TRANSPARENT)
    }

    /**
     * Editable, the delete button shows instead of the action button.
     */
    fun setEditable(value: Boolean) {
        // Exactly one of the two buttons is visible at any time.
        deleteButton.isVisible = value
        actionButton.isVisible = !value
    }

    fun setOnDeleteButtonClicked(value: (() -> Unit)?) {
        onDeleteButtonClicked = value
    }
}
